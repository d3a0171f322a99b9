package com.mivorio.dev623845.app810044;

public final class StyleableIds {
    private StyleableIds() {
    }

    public static final class Styleables {
        /** Indexes: 0 adjust, 1 heightRatio, 2 parentId, 3 widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleables() {
        }
    }
}
