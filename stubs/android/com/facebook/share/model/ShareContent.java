// Stand-in for the Facebook SDK's ShareContent: common base of all shareable content.
package com.facebook.share.model;

public abstract class ShareContent {
}
