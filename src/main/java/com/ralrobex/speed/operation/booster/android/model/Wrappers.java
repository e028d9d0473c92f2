/*
 * Small mutable holder classes that bundle a value with a marker: a FunctionType, an int code with
 * an optional message, a boolean flag, or an int tag with a generic value. None does anything
 * beyond storing what its constructor receives.
 */
package com.ralrobex.speed.operation.booster.android.model;

import com.ralrobex.speed.operation.booster.android.mo.FunctionType;

/**
 * 包装类
 */
public class Wrappers {

    public static class TypeHolder {
        public FunctionType type;
        public TypeHolder(FunctionType type) {
            this.type = type;
        }
    }

    public static class CodedMessage {
        public int code;
        public String message;

        /**
         * This form leaves message null, so readers must allow for a missing message.
         */
        public CodedMessage(int code) {
            this.code = code;
        }

        public CodedMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * 标记bool类型
     */
    public static class FlagHolder {
        public boolean flag;
        public FlagHolder(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     *标记 tag 来定义泛型
     */
    public static class TaggedValue<T> {
        public int tag;
        /**
         * Private and read through getValue; the null initializer is always replaced by the
         * constructor's argument.
         */
        private T value = null;

        public TaggedValue(int tag, T value) {
            this.tag = tag;
            this.value = value;
        }

        public T getValue() {
            return this.value;
        }
    }

    /**
     * 标记 tag 来定义泛型
     */
    public static class TaggedItem<T> {
        public int tag;
        private T value = null;

        public TaggedItem(int tag, T value) {
            this.tag = tag;
            this.value = value;
        }

        public T getValue() {
            return this.value;
        }
    }


}
