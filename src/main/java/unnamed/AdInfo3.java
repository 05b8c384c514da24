/*
 * Holds the six text fields of one ad as a Lombok data class, with generated getters and setters
 * and a hand-written string form.
 */
package unnamed;

import lombok.Data;

@Data
public class AdInfo3 {

    private String title;       //广告标题
    private String imageUrl;    //广告图片URL
    private String author;      //作者
    private String summary;     //摘要
    private String description; //描述
    private String url;         //网址

    @Override
    public String toString() {
        // Places each getter's value between strings from i11I1i1.II1i, in a fixed order from
        // title to url; a null field prints as "null".
        return i11I1i1.II1i(new byte[]{}, new byte[]{}) + getTitle() +
                i11I1i1.II1i(new byte[]{}, new byte[]{}) + getImageUrl() +
                i11I1i1.II1i(new byte[]{}, new byte[]{}) + getAuthor() +
                i11I1i1.II1i(new byte[]{}, new byte[]{}) + getSummary() +
                i11I1i1.II1i(new byte[]{}, new byte[]{}) + getDescription() +
                i11I1i1.II1i(new byte[]{}, new byte[]{}) + getUrl() +
                i11I1i1.II1i(new byte[]{}, new byte[]{});
    }
}
