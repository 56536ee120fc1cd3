package com.garrora.correction.entity;

//多向学情结果

public class LongCourseResultEntity {
}
