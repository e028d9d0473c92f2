package app.bootstrap;

/**
 * Placeholder type of MainActivity's unused extraItems field.
 */
public class ExtraItem {
}
