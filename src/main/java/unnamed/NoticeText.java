/*
 * Three string constants, decoded when the interface is first initialized, named for a notice's
 * title, body and button.
 */
package unnamed;

public interface NoticeText {

    String noticeTitle = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    String noticeBody = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    String noticeButton = StringDecoder.decode(
            new byte[]{}, new byte[]{});

}
