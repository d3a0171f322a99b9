/*
 * A single callback taking the position of the photo whose detail should open.
 */
package com.mivorio.dev623845.app810044;

public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
