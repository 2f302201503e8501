// Stand-in for the NetEase IM SDK interface MsgAttachmentParser: turns a custom attachment's JSON
// back into the attachment at the receiving end.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
