/*
 * A section in a unit picker: section id, title, a selected flag and a list of UnitsBean. Each
 * UnitsBean is a unit with an id, title, practice count string, example text and its own selected
 * flag. Section and unit selection are separate booleans, and nothing here keeps them in step, so
 * code that toggles one must update the other itself.
 */
package com.garrora.module_oral.entity;

import java.util.List;

public class SelectUnitEntity {

    /**
     * section_id : 1
     * title : 第1单元
     * units : [{"id":1,"title":"数与代数","practice_counts":"18","example":"练习1--练习2"},{"id":2,"title":"空间与图形","practice_counts":"19","example":"练习18--练习4"}]
     */

    private long section_id;
    private String title;
    private boolean selected;
    /**
     * Null until setUnits is called. getUnits returns this list itself.
     */
    private List<UnitsBean> units;

    public long getSection_id() {
        return section_id;
    }

    public String getTitle() {
        return title;
    }

    public List<UnitsBean> getUnits() {
        return units;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSection_id(long section_id) {
        this.section_id = section_id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnits(List<UnitsBean> units) {
        this.units = units;
    }

    /**
     * Static, so it can be created without an enclosing SelectUnitEntity instance.
     */
    public static class UnitsBean {

        /**
         * id : 1
         * title : 数与代数
         * practice_counts : 18
         * example : 练习1--练习2
         */

        private long id;
        private String title;
        /**
         * A string such as "18" in the sample, not a number.
         */
        private String practice_counts;
        private String example;
        /**
         * Independent of the enclosing section's selected flag.
         */
        private boolean selected;

        public String getExample() {
            return example;
        }

        public long getId() {
            return id;
        }

        public String getPractice_counts() {
            return practice_counts;
        }

        public String getTitle() {
            return title;
        }
        public boolean isSelected() {
            return selected;
        }

        public void setExample(String example) {
            this.example = example;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPractice_counts(String practice_counts) {
            this.practice_counts = practice_counts;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
