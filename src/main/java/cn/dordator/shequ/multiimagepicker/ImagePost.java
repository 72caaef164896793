/*
 * Single callback, onPost, taking no arguments and returning nothing.
 */
package cn.dordator.shequ.multiimagepicker;

public interface ImagePost {
    void  onPost();
}
