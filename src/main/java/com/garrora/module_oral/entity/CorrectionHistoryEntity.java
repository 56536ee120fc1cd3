/*
 * Plain holder for one history list row: an id, a thumbnail image link, the question total and
 * correct count, and a day string; toString prints every field for logging.
 */
package com.garrora.module_oral.entity;

public class CorrectionHistoryEntity {
    public int id;
    public String thumb_img;//图片链接
    public int question_img_nums;
    public int question_img_correct_nums;
    public String day_at;

    @Override
    public String toString() {
        return "CorrectionHistoryEntity{" +
                "id=" + id +
                ", thumb_img='" + thumb_img + '\'' +
                ", question_img_nums=" + question_img_nums +
                ", question_img_correct_nums=" + question_img_correct_nums +
                ", day_at='" + day_at + '\'' +
                '}';
    }
}
