// Stand-in for the Facebook SDK's ShareLinkContent: only its class is used.
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {
}
