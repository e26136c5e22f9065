/*
 * Immutable padding for each side; the fields are package-private, so only code in
 * com.weltaren.image can read them.
 */
package com.weltaren.image;

public final class ImagePadding
{

    final int left;
    final int top;
    final int right;
    final int bottom;

    public ImagePadding(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
