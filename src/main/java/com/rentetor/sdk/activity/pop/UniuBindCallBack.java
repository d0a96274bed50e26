/*
 * Two no-argument callbacks, ItemCofirm and ItemCencl, for an implementer to answer.
 */
package com.rentetor.sdk.activity.pop;

public interface UniuBindCallBack {

    public void ItemCofirm();

    public void ItemCencl();
}
