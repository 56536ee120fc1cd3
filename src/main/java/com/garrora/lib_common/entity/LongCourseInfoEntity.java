/*
 * Wraps a student's treasure-box progress: a BoxBean with the box level, the box station, the
 * stations passed and the student id, plus a list of boxes not yet opened. Each unopened box has
 * its own station and level. The only logic is the name lookup from the level and the completion
 * check on the station.
 */
package com.garrora.lib_common.entity;

import java.util.List;

public class LongCourseInfoEntity {

    private BoxBean box;

    public BoxBean getBox() {
        return box;
    }

    public void setBox(BoxBean box) {
        this.box = box;
    }

    public static class BoxBean {

        private List<BoxNotOpenBean> box_not_open;
        private long stu_id;
        private int stu_pass_station_num;
        private int box_station;
        private int box_level;

        /**
         * Maps box_level 1, 2 and 3 to the copper, silver and gold box names. Any other level,
         * including an unset 0, falls through to the generic box name.
         */
        public String getBoxName() {
            switch (box_level) {
                case 1:
                    return "铜宝箱";
                case 2:
                    return "银宝箱";
                case 3:
                    return "金宝箱";
            }
            return "宝箱";
        }

        public int getBox_level() {
            return box_level;
        }

        public List<BoxNotOpenBean> getBox_not_open() {
            return box_not_open;
        }

        public int getBox_station() {
            return box_station;
        }

        public long getStu_id() {
            return stu_id;
        }

        public int getStu_pass_station_num() {
            return stu_pass_station_num;
        }

        /**
         * A box_station of 0 counts as complete. A box_station absent from the data also reads 0,
         * so it counts as complete too.
         */
        public boolean isComplete() {
            return box_station == 0;
        }

        public void setBox_level(int box_level) {
            this.box_level = box_level;
        }

        public void setBox_not_open(List<BoxNotOpenBean> box_not_open) {
            this.box_not_open = box_not_open;
        }

        public void setBox_station(int box_station) {
            this.box_station = box_station;
        }

        public void setStu_id(long stu_id) {
            this.stu_id = stu_id;
        }

        public void setStu_pass_station_num(int stu_pass_station_num) {
            this.stu_pass_station_num = stu_pass_station_num;
        }

        /**
         * One box not yet opened, given by the station it belongs to and its level; neither value
         * is checked against the outer box.
         */
        public static class BoxNotOpenBean {

            private int station;
            private int level;

            public int getLevel() {
                return level;
            }

            public int getStation() {
                return station;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setStation(int station) {
                this.station = station;
            }
        }
    }
}
