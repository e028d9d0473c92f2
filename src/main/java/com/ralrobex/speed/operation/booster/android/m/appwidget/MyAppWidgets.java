/*
 * Home-screen widget provider whose only real work is in onUpdate, which makes a tap on one view
 * of the widget layout open MainActivity with an "action" extra of 4097 and pushes that layout to
 * every instance of this provider. The other callbacks hand off to the base class and write a
 * debug log line.
 */
package com.ralrobex.speed.operation.booster.android.m.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;

import app.bootstrap.DebugLogger;

public class MyAppWidgets extends AppWidgetProvider{

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        DebugLogger.log("LAppWidgets", "===onRestored=====");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base AppWidgetProvider.onReceive turns widget broadcasts into the onUpdate,
        // onDeleted, onEnabled and other callbacks, so dropping this super call would stop all of
        // them from running.
        super.onReceive(context, intent);
        DebugLogger.log("LAppWidgets", "===onReceive=====");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        DebugLogger.log("LAppWidgets", "===onUpdate=====");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("action", 4097);
        // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier PendingIntent matching this
        // intent and makes a fresh one, so each update installs a new tap target.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.b9);
        remoteViews.setOnClickPendingIntent(R.id.mc, pendingIntent);


        // Updating by ComponentName rather than by the appWidgetIds passed in gives every placed
        // instance of this widget the same views.
        ComponentName componentName = new ComponentName(context,MyAppWidgets.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName,remoteViews);

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        DebugLogger.log("LAppWidgets", "===onAppWidgetOptionsChanged=====");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        DebugLogger.log("LAppWidgets", "===onEnabled=====");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        DebugLogger.log("LAppWidgets", "===onRestored=====");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        DebugLogger.log("LAppWidgets", "===onDisabled=====");
    }
}
