/*
 * Checks that CustomParser reads an envelope of a numeric type plus a data object into the
 * matching attachment class, and that the attachment's own JSON parses back the same way. The
 * first test covers type codes 11 to 18 and reads one or two fields from each. The second feeds
 * toJson output straight back into the parser. The last test pins down what the parser returns for
 * an unknown type, a missing type and text that is not JSON.
 */
package com.galtafen.tici.view.news.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.junit.Test;

/** CustomParser turns each custom message's JSON into its attachment, and back. */
public class CustomParserTest {
    /**
     * One parser serves every test, so parse must not depend on earlier calls.
     */
    private final CustomParser mParser = new CustomParser();

    /**
     * Splices data in unquoted, so it must already be JSON: parse(14, "{}") sends
     * {"type":14,"data":{}}, and parse(16, "null") sends "data":null.
     */
    private MsgAttachment parse(int type, String data) {
        return mParser.parse("{\"type\":" + type + ",\"data\":" + data + "}");
    }

    @Test
    public void eachTypeBecomesItsAttachmentWithItsFields() {
        SysInfoAttachment info = (SysInfoAttachment) parse(11, "{\"title\":\"T\",\"content\":\"C\",\"link_type\":1,\"link_url\":\"u\"}");
        assertEquals("T", info.getSysInfoTextBean().getTitle());
        assertEquals(1, info.getSysInfoTextBean().getLink_type());
        SysInfoSingleImageAttachment single = (SysInfoSingleImageAttachment) parse(12, "{\"title\":\"S\",\"act_type\":2,\"act_string\":\"go\"}");
        assertEquals(2, single.getAct_type());
        assertEquals("go", single.getAct_string());
        // Type 13 carries a list, and the check on item 1 shows that order is kept.
        SysInfoDoubleImageAttachment dbl = (SysInfoDoubleImageAttachment) parse(13, "{\"list\":[{\"title\":\"a\",\"image\":\"i1\"},{\"title\":\"b\",\"image\":\"i2\"}]}");
        assertEquals(2, dbl.getImageList().size());
        assertEquals("i2", dbl.getImageList().get(1).getImage());
        GiftAttachment gift = (GiftAttachment) parse(14, "{\"from_uid\":7,\"to_uid\":9,\"gift_name\":\"Rose\",\"gift_count\":3}");
        assertEquals(7, gift.getFrom_uid());
        assertEquals(3, gift.getGift_count());
        VideoAttachment video = (VideoAttachment) parse(15, "{\"calltype\":1,\"from_uid\":\"7\",\"to_uid\":\"9\",\"status\":1,\"call_time\":65}");
        assertEquals("7", video.getFrom_uid());
        assertEquals(65, video.getCall_time());
        assertEquals("Ann", ((AttentionAttachment) parse(16, "{\"userid\":5,\"nickname\":\"Ann\"}")).getNickname());
        assertEquals("post", ((DynamicAttachment) parse(17, "{\"userid\":5,\"title\":\"post\"}")).getTitle());
        assertEquals(5, ((OnlineNoticeAttachment) parse(18, "{\"userid\":5,\"nickname\":\"Bo\"}")).getUserid());
    }

    @Test
    public void anAttachmentSurvivesItsOwnJson() {
        GiftAttachment gift = (GiftAttachment) parse(14, "{\"from_uid\":7,\"to_uid\":9,\"gift_name\":\"Rose\",\"gift_count\":3}");
        // The JSON comes from the attachment, not from the test, so type 14 can only come back if
        // toJson writes the type into the envelope.
        GiftAttachment again = (GiftAttachment) mParser.parse(gift.toJson(false));
        assertEquals(14, again.getType());
        assertEquals(9, again.getTo_uid());
        assertEquals("Rose", again.getGift_name());
        SysInfoDoubleImageAttachment dbl = (SysInfoDoubleImageAttachment) parse(13, "{\"list\":[{\"title\":\"a\",\"link_type\":2}]}");
        // A nested item's link_type lasting a round trip shows that list entries are written out
        // field by field as well.
        SysInfoDoubleImageAttachment dblAgain = (SysInfoDoubleImageAttachment) mParser.parse(dbl.toJson(true));
        assertEquals(2, dblAgain.getImageList().get(0).getLink_type());
    }

    @Test
    public void unknownOrBrokenMessagesGiveNoAttachment() {
        // Type 99 has no attachment, so the result is null rather than an exception.
        assertNull(parse(99, "{}"));
        // With no type at all the result is also null.
        assertNull(mParser.parse("{\"data\":{}}"));
        assertNull(mParser.parse("not json"));
        // A null data object still gives the type's attachment, just with empty fields.
        assertTrue(parse(16, "null") instanceof AttentionAttachment);
    }
}
