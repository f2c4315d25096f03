package com.example.customachartenginelib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020030;
        public static final int mask2=0x7f020052;
    }
    public static final class string {
        public static final int app_name=0x7f0b000b;
    }
    public static final class style {
        /** Theme customization. */
        public static final int AppBaseTheme=0x7f0c0000;
        /**  All customizations that are NOT specific to a particular API-level can go here. 
         */
        public static final int AppTheme=0x7f0c0001;
    }
}
