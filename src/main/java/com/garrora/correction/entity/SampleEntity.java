/*
 * Supplies a built-in sample grading result in one of two variants, picked by the shape of a
 * layout. Each variant has an image resource, that image's pixel size, and a JSON document that is
 * parsed into CorrectionEntity. All state is static: four fields start on the standard variant,
 * and init(RelativeLayout) can switch all four to the large variant in one step. The getters and
 * getSampleCorrectEntity read whatever the fields hold when they are called, so init must run
 * before them for its choice to show. getErrorContent returns the expression text of one entry
 * that both JSON documents mark with ans_result 0.
 */
package com.garrora.correction.entity;

import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garrora.correction.R;

/**
 * Every member is static, so the chosen variant is shared by all callers in the process. Nothing
 * here needs an instance. A change made by init is seen by every later caller of the getters, not
 * just the one that called init.
 */
public class SampleEntity {
    /**
     * Pixel size of the standard sample image, with a height-to-width ratio of 1494 / 1125 ≈ 1.33.
     * These equal the img_width and img_height values inside JSON, so the reported size and the
     * parsed entity describe the same picture. Keep the constants and the JSON in step if either
     * changes.
     */
    private static final int IMG_WIDTH = 1125;
    private static final int IMG_HEIGHT = 1494;

    /**
     * Pixel size of the large sample image, with a ratio of 1684 / 1125 ≈ 1.50. The width matches
     * the standard one, so only the height differs, by 190 pixels. These equal img_width and
     * img_height inside JSON_LARGE.
     */
    private static final int IMG_WIDTH_LARGE = 1125;
    private static final int IMG_HEIGHT_LARGE = 1684;

    /**
     * Width currently reported to callers. It starts on the standard value and only init changes
     * it, always together with imgHeight, imgRes and json.
     */
    private static int imgWidth = IMG_WIDTH;
    /**
     * Height currently reported to callers. It starts on the standard value, so a caller that
     * never runs init, or passes a null layout, gets 1494.
     */
    private static int imgHeight = IMG_HEIGHT;

    /**
     * Resource id of the sample picture currently selected. It starts on the standard mipmap and
     * init replaces it with the large mipmap in the same step that swaps the sizes and the JSON.
     * The id, the size pair and the JSON therefore always name the same variant.
     */
    private static int imgRes = R.mipmap.correction_sample_bg;

    /**
     * 这里是俩文件
     * 这里正好是俩比例
     */


    /**
     * 短题库
     */
    private static final String JSON = "{\n" +
            "        \"direction\": 0,\n" +
            "        \"end_time\": 1571402279.4229789,\n" +
            "        \"hostname\": \"sample-host-01\",\n" +
            "        \"img_height\": 1494,\n" +
            "        \"img_id\": \"1de4db1e-f1a4-11e9-b220-00163e0caf25\",\n" +
            "        \"img_url\": \"https://images.example/homework/20191018/9934eb90-7108-42a8-ba67-42327f91ba43.jpg\",\n" +
            "        \"img_width\": 1125,\n" +
            "        \"question_imgs\": [\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 431,\n" +
            "                \"ques_id\": \"1e2607b0-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"15-5-1=9\",\n" +
            "                \"question_height\": 62,\n" +
            "                \"question_width\": 158,\n" +
            "                \"top_y\": 255\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 755,\n" +
            "                \"ques_id\": \"1e2607b1-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"12.4+6.2>3.2×5\",\n" +
            "                \"question_height\": 33,\n" +
            "                \"question_width\": 247,\n" +
            "                \"top_y\": 572\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 753,\n" +
            "                \"ques_id\": \"1e2607b2-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"3.2+0.7=(1.1)+2.8\",\n" +
            "                \"question_height\": 34,\n" +
            "                \"question_width\": 260,\n" +
            "                \"top_y\": 896\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 755,\n" +
            "                \"ques_id\": \"1e2607b3-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"8.8+(11.2)=44÷2.2\",\n" +
            "                \"question_height\": 33,\n" +
            "                \"question_width\": 253,\n" +
            "                \"top_y\": 1037\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 754,\n" +
            "                \"ques_id\": \"1e2607b4-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"12.5×(8.2)=25×4.1\",\n" +
            "                \"question_height\": 34,\n" +
            "                \"question_width\": 252,\n" +
            "                \"top_y\": 967\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 754,\n" +
            "                \"ques_id\": \"1e2607b5-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"10-4+2=8\",\n" +
            "                \"question_height\": 45,\n" +
            "                \"question_width\": 167,\n" +
            "                \"top_y\": 257\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 429,\n" +
            "                \"ques_id\": \"1e2607b6-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"22-(13+2)=7\",\n" +
            "                \"question_height\": 57,\n" +
            "                \"question_width\": 200,\n" +
            "                \"top_y\": 390\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 754,\n" +
            "                \"ques_id\": \"1e2607b7-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"1.2×8<3.3+9.7\",\n" +
            "                \"question_height\": 33,\n" +
            "                \"question_width\": 227,\n" +
            "                \"top_y\": 647\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 752,\n" +
            "                \"ques_id\": \"1e2607b8-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"70÷6=11~4\",\n" +
            "                \"question_height\": 51,\n" +
            "                \"question_width\": 236,\n" +
            "                \"top_y\": 1200\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 119,\n" +
            "                \"ques_id\": \"1e2607b9-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"73÷8=9~1\",\n" +
            "                \"question_height\": 62,\n" +
            "                \"question_width\": 241,\n" +
            "                \"top_y\": 1272\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 752,\n" +
            "                \"ques_id\": \"1e2607ba-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"43÷7=6~1\",\n" +
            "                \"question_height\": 55,\n" +
            "                \"question_width\": 217,\n" +
            "                \"top_y\": 1271\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 119,\n" +
            "                \"ques_id\": \"1e2607bb-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"4.4×5=22\",\n" +
            "                \"question_height\": 43,\n" +
            "                \"question_width\": 165,\n" +
            "                \"top_y\": 400\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 120,\n" +
            "                \"ques_id\": \"1e2607bc-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"25-(18)=7\",\n" +
            "                \"question_height\": 46,\n" +
            "                \"question_width\": 160,\n" +
            "                \"top_y\": 1029\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 754,\n" +
            "                \"ques_id\": \"1e2607bd-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"(22-13)÷3=3\",\n" +
            "                \"question_height\": 43,\n" +
            "                \"question_width\": 196,\n" +
            "                \"top_y\": 331\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 0,\n" +
            "                \"left_x\": 425,\n" +
            "                \"ques_id\": \"1e2607be-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"7+8<17-3\",\n" +
            "                \"question_height\": 38,\n" +
            "                \"question_width\": 175,\n" +
            "                \"top_y\": 569\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 433,\n" +
            "                \"ques_id\": \"1e2607bf-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"10÷(2)=2+3\",\n" +
            "                \"question_height\": 36,\n" +
            "                \"question_width\": 191,\n" +
            "                \"top_y\": 966\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 754,\n" +
            "                \"ques_id\": \"1e2607c0-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"40-18.8>8×2.5\",\n" +
            "                \"question_height\": 32,\n" +
            "                \"question_width\": 242,\n" +
            "                \"top_y\": 722\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 753,\n" +
            "                \"ques_id\": \"1e2607c1-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"1.6÷4+3=3.4\",\n" +
            "                \"question_height\": 49,\n" +
            "                \"question_width\": 195,\n" +
            "                \"top_y\": 401\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 121,\n" +
            "                \"ques_id\": \"1e2607c2-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"20÷3=6~2\",\n" +
            "                \"question_height\": 49,\n" +
            "                \"question_width\": 239,\n" +
            "                \"top_y\": 1198\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 432,\n" +
            "                \"ques_id\": \"1e2607c3-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"15÷3+21=26\",\n" +
            "                \"question_height\": 46,\n" +
            "                \"question_width\": 204,\n" +
            "                \"top_y\": 328\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 121,\n" +
            "                \"ques_id\": \"1e2607c4-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"3×7=21\",\n" +
            "                \"question_height\": 39,\n" +
            "                \"question_width\": 121,\n" +
            "                \"top_y\": 333\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 432,\n" +
            "                \"ques_id\": \"1e2607c5-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"21÷2>5+2\",\n" +
            "                \"question_height\": 33,\n" +
            "                \"question_width\": 168,\n" +
            "                \"top_y\": 647\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 120,\n" +
            "                \"ques_id\": \"1e2607c6-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"0+(7)=7\",\n" +
            "                \"question_height\": 47,\n" +
            "                \"question_width\": 140,\n" +
            "                \"top_y\": 886\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 0,\n" +
            "                \"left_x\": 122,\n" +
            "                \"ques_id\": \"1e2607c7-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"(1)÷5=5\",\n" +
            "                \"question_height\": 40,\n" +
            "                \"question_width\": 144,\n" +
            "                \"top_y\": 966\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 432,\n" +
            "                \"ques_id\": \"1e2607c8-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"4×(4)÷2=8\",\n" +
            "                \"question_height\": 44,\n" +
            "                \"question_width\": 176,\n" +
            "                \"top_y\": 1032\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 430,\n" +
            "                \"ques_id\": \"1e2607c9-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"12÷7=1~5\",\n" +
            "                \"question_height\": 57,\n" +
            "                \"question_width\": 221,\n" +
            "                \"top_y\": 1270\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 122,\n" +
            "                \"ques_id\": \"1e2607ca-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"3+5=8\",\n" +
            "                \"question_height\": 44,\n" +
            "                \"question_width\": 114,\n" +
            "                \"top_y\": 257\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 432,\n" +
            "                \"ques_id\": \"1e2607cb-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"18÷(6)+3=6\",\n" +
            "                \"question_height\": 52,\n" +
            "                \"question_width\": 193,\n" +
            "                \"top_y\": 882\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 432,\n" +
            "                \"ques_id\": \"1e2607cc-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"16÷5=3~1\",\n" +
            "                \"question_height\": 51,\n" +
            "                \"question_width\": 231,\n" +
            "                \"top_y\": 1199\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 433,\n" +
            "                \"ques_id\": \"1e2607cd-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"2×4>16÷3\",\n" +
            "                \"question_height\": 31,\n" +
            "                \"question_width\": 162,\n" +
            "                \"top_y\": 723\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 119,\n" +
            "                \"ques_id\": \"1e2607ce-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"15÷5=3\",\n" +
            "                \"question_height\": 32,\n" +
            "                \"question_width\": 127,\n" +
            "                \"top_y\": 647\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 118,\n" +
            "                \"ques_id\": \"1e2607cf-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"5<12-3\",\n" +
            "                \"question_height\": 32,\n" +
            "                \"question_width\": 128,\n" +
            "                \"top_y\": 722\n" +
            "            },\n" +
            "            {\n" +
            "                \"ans_result\": 1,\n" +
            "                \"left_x\": 122,\n" +
            "                \"ques_id\": \"1e2607d0-f1a4-11e9-b220-00163e0caf25\",\n" +
            "                \"question_context\": \"3<8\",\n" +
            "                \"question_height\": 30,\n" +
            "                \"question_width\": 77,\n" +
            "                \"top_y\": 573\n" +
            "            }\n" +
            "        ],\n" +
            "        \"question_imgs_correct_num\": 31,\n" +
            "        \"question_imgs_correct_rate\": 0.9393939393939394,\n" +
            "        \"question_imgs_num\": 33,\n" +
            "        \"start_time\": 1571402279.0818994,\n" +
            "        \"state\": 0,\n" +
            "        \"text\": \"The Task Success!\",\n" +
            "        \"question_imgs_correct_rate_str\": \"93.9%\",\n" +
            "        \"reward\": {\n" +
            "            \"allright\": false,\n" +
            "            \"level\": \"\",\n" +
            "            \"times\": 0,\n" +
            "            \"title\": \"\"\n" +
            "        }\n" +
            "    }";

    /**
     * 手机长宽比大于1.6的手机，都归结为这一类
     */
    private static final String JSON_LARGE =
            "{\n" +
                    "        \"direction\": 0,\n" +
                    "        \"end_time\": 1568198605.6937602,\n" +
                    "        \"hostname\": \"sample-host-02\",\n" +
                    "        \"img_height\": 1684,\n" +
                    "        \"img_id\": \"fa8a2f74-d480-11e9-a971-00163e12d3c4\",\n" +
                    "        \"img_url\": \"http://images-internal.example/homework/20190911/1afdb790-af02-430c-8d8f-1c551cbff426.jpg\",\n" +
                    "        \"img_width\": 1125,\n" +
                    "        \"question_imgs\": [\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 761,\n" +
                    "                \"ques_id\": \"fbce0824-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"(22-13)÷3=3\",\n" +
                    "                \"question_height\": 43,\n" +
                    "                \"question_width\": 194,\n" +
                    "                \"top_y\": 388\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 439,\n" +
                    "                \"ques_id\": \"fbce0825-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"15÷3+21=26\",\n" +
                    "                \"question_height\": 51,\n" +
                    "                \"question_width\": 206,\n" +
                    "                \"top_y\": 384\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 442,\n" +
                    "                \"ques_id\": \"fbce0826-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"10÷(2)=2+3\",\n" +
                    "                \"question_height\": 36,\n" +
                    "                \"question_width\": 182,\n" +
                    "                \"top_y\": 1073\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 441,\n" +
                    "                \"ques_id\": \"fbce0827-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"4×(4)÷2=8\",\n" +
                    "                \"question_height\": 48,\n" +
                    "                \"question_width\": 168,\n" +
                    "                \"top_y\": 1142\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 767,\n" +
                    "                \"ques_id\": \"fbce0828-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"12.5×(8.2)=25×4.1\",\n" +
                    "                \"question_height\": 34,\n" +
                    "                \"question_width\": 243,\n" +
                    "                \"top_y\": 1072\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 767,\n" +
                    "                \"ques_id\": \"fbce0829-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"8.8+(11.2)=44÷2.2\",\n" +
                    "                \"question_height\": 35,\n" +
                    "                \"question_width\": 242,\n" +
                    "                \"top_y\": 1144\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 442,\n" +
                    "                \"ques_id\": \"fbce082a-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"18÷(6)+3=6\",\n" +
                    "                \"question_height\": 50,\n" +
                    "                \"question_width\": 184,\n" +
                    "                \"top_y\": 990\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 127,\n" +
                    "                \"ques_id\": \"fbce082c-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"0+(7)=7\",\n" +
                    "                \"question_height\": 47,\n" +
                    "                \"question_width\": 134,\n" +
                    "                \"top_y\": 993\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 761,\n" +
                    "                \"ques_id\": \"fbce082d-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"1.6÷4+3=3.4\",\n" +
                    "                \"question_height\": 48,\n" +
                    "                \"question_width\": 192,\n" +
                    "                \"top_y\": 463\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 758,\n" +
                    "                \"ques_id\": \"fbce082e-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"43÷7=6******1\",\n" +
                    "                \"question_height\": 54,\n" +
                    "                \"question_width\": 218,\n" +
                    "                \"top_y\": 1403\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 758,\n" +
                    "                \"ques_id\": \"fbce082f-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"70÷6=11******4\",\n" +
                    "                \"question_height\": 54,\n" +
                    "                \"question_width\": 235,\n" +
                    "                \"top_y\": 1331\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 123,\n" +
                    "                \"ques_id\": \"fbce0830-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"3+5=8\",\n" +
                    "                \"question_height\": 45,\n" +
                    "                \"question_width\": 115,\n" +
                    "                \"top_y\": 315\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 122,\n" +
                    "                \"ques_id\": \"fbce0831-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"3×7=21\",\n" +
                    "                \"question_height\": 40,\n" +
                    "                \"question_width\": 122,\n" +
                    "                \"top_y\": 389\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 127,\n" +
                    "                \"ques_id\": \"fbce0832-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"25-(18)=7\",\n" +
                    "                \"question_height\": 46,\n" +
                    "                \"question_width\": 152,\n" +
                    "                \"top_y\": 1145\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 122,\n" +
                    "                \"ques_id\": \"fbce0833-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"4.4×5=22\",\n" +
                    "                \"question_height\": 44,\n" +
                    "                \"question_width\": 165,\n" +
                    "                \"top_y\": 462\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 767,\n" +
                    "                \"ques_id\": \"fbce0834-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"3.2+0.7=(1.1)+2.8\",\n" +
                    "                \"question_height\": 36,\n" +
                    "                \"question_width\": 250,\n" +
                    "                \"top_y\": 1000\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 761,\n" +
                    "                \"ques_id\": \"fbce0835-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"10-4+2=8\",\n" +
                    "                \"question_height\": 45,\n" +
                    "                \"question_width\": 165,\n" +
                    "                \"top_y\": 315\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 438,\n" +
                    "                \"ques_id\": \"fbce0836-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"22-(13+2)=7\",\n" +
                    "                \"question_height\": 55,\n" +
                    "                \"question_width\": 193,\n" +
                    "                \"top_y\": 454\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 437,\n" +
                    "                \"ques_id\": \"fbce0837-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"15-5-1=9\",\n" +
                    "                \"question_height\": 63,\n" +
                    "                \"question_width\": 155,\n" +
                    "                \"top_y\": 306\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 125,\n" +
                    "                \"ques_id\": \"fbce0838-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"20÷3=6******2\",\n" +
                    "                \"question_height\": 50,\n" +
                    "                \"question_width\": 239,\n" +
                    "                \"top_y\": 1333\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 438,\n" +
                    "                \"ques_id\": \"fbce0839-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"16÷5=3******1\",\n" +
                    "                \"question_height\": 54,\n" +
                    "                \"question_width\": 228,\n" +
                    "                \"top_y\": 1332\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 435,\n" +
                    "                \"ques_id\": \"fbce083a-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"12÷7=1******5\",\n" +
                    "                \"question_height\": 62,\n" +
                    "                \"question_width\": 225,\n" +
                    "                \"top_y\": 1399\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 122,\n" +
                    "                \"ques_id\": \"fbce083b-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"73÷8=9******1\",\n" +
                    "                \"question_height\": 62,\n" +
                    "                \"question_width\": 243,\n" +
                    "                \"top_y\": 1394\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 767,\n" +
                    "                \"ques_id\": \"fbce083c-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"12.4+6.2>3.2×5\",\n" +
                    "                \"question_height\": 32,\n" +
                    "                \"question_width\": 230,\n" +
                    "                \"top_y\": 658\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 765,\n" +
                    "                \"ques_id\": \"fbce083d-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"1.2×8<3.3+9.7\",\n" +
                    "                \"question_height\": 32,\n" +
                    "                \"question_width\": 213,\n" +
                    "                \"top_y\": 731\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 765,\n" +
                    "                \"ques_id\": \"fbce083e-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"40-18.8>8×2.5\",\n" +
                    "                \"question_height\": 33,\n" +
                    "                \"question_width\": 225,\n" +
                    "                \"top_y\": 803\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 438,\n" +
                    "                \"ques_id\": \"fbce083f-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"2×4>16÷3\",\n" +
                    "                \"question_height\": 31,\n" +
                    "                \"question_width\": 150,\n" +
                    "                \"top_y\": 804\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 439,\n" +
                    "                \"ques_id\": \"fbce0840-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"21÷2>5+2\",\n" +
                    "                \"question_height\": 31,\n" +
                    "                \"question_width\": 154,\n" +
                    "                \"top_y\": 732\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 0,\n" +
                    "                \"left_x\": 439,\n" +
                    "                \"ques_id\": \"fbce0841-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"7+8<17-3\",\n" +
                    "                \"question_height\": 43,\n" +
                    "                \"question_width\": 160,\n" +
                    "                \"top_y\": 654\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 121,\n" +
                    "                \"ques_id\": \"fbce0842-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"15÷5=3\",\n" +
                    "                \"question_height\": 31,\n" +
                    "                \"question_width\": 117,\n" +
                    "                \"top_y\": 732\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 120,\n" +
                    "                \"ques_id\": \"fbce0843-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"5<12-3\",\n" +
                    "                \"question_height\": 30,\n" +
                    "                \"question_width\": 116,\n" +
                    "                \"top_y\": 805\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 0,\n" +
                    "                \"left_x\": 129,\n" +
                    "                \"ques_id\": \"fbce082b-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"(1)÷5=5\",\n" +
                    "                \"question_height\": 44,\n" +
                    "                \"question_width\": 134,\n" +
                    "                \"top_y\": 1072\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"ans_result\": 1,\n" +
                    "                \"left_x\": 120,\n" +
                    "                \"ques_id\": \"fbce0844-d480-11e9-a971-00163e12d3c4\",\n" +
                    "                \"question_context\": \"3<8\",\n" +
                    "                \"question_height\": 29,\n" +
                    "                \"question_width\": 70,\n" +
                    "                \"top_y\": 660\n" +
                    "            }\n" +
                    "        ],\n" +
                    "        \"question_imgs_correct_num\": 31,\n" +
                    "        \"question_imgs_correct_rate\": 0.9393939393939394,\n" +
                    "        \"question_imgs_num\": 33,\n" +
                    "        \"start_time\": 1568198603.66216,\n" +
                    "        \"state\": 0,\n" +
                    "        \"text\": \"The Task Success!\",\n" +
                    "        \"question_imgs_correct_rate_str\": \"93.9%\",\n" +
                    "        \"reward\": {\n" +
                    "            \"level\": \"\",\n" +
                    "            \"times\": 0,\n" +
                    "            \"title\": \"\"\n" +
                    "        }\n" +
                    "    }";

    /**
     * JSON text that getSampleCorrectEntity parses, starting on the standard document. It is read
     * at each parse, not once, so an entity built before init ran still holds the standard data,
     * while one built afterwards may hold the large data. In both documents, question_imgs_num is
     * 33 and question_imgs_correct_num is 31. 31 / 33 = 0.93939…, which is
     * question_imgs_correct_rate, and rounding to one decimal place gives the "93.9%" string.
     */
    private static String json = JSON;

    /**
     * Chooses the variant from the layout's current height-to-width ratio. It reads the view's
     * laid-out size, so the result depends on calling it after the layout has been measured. There
     * is no else branch, so it can move the state from standard to large but never back. A second
     * call with a shorter layout leaves the large variant in place.
     */
    public static void init(RelativeLayout rl) {
        // A null layout returns without touching any field, so the variant already selected stays,
        // which on first use is the standard one.
        if (rl != null) {
            // getWidth and getHeight give the view's laid-out size in pixels. Before the view has
            // gone through layout, both are 0, which matters for the division below.
            int width = rl.getWidth();
            int height = rl.getHeight();
            // The height is cast to float first, so the division is done in floating point rather
            // than truncated integer division. For a 1080 × 2160 layout, 2160 / 1080 = 2.0 > 1.6,
            // so the large variant is chosen. For 1080 × 1620, the ratio is 1.5, so the standard
            // variant stays. A width of 0 with a positive height gives positive infinity, which
            // selects large. Both being 0 gives NaN, which compares false and keeps standard.
            if (((float) height / width) > (float) 1.6) {
                // All four fields are replaced together in this branch, so a reader never sees the
                // large image paired with the standard size or JSON once init has returned.
                imgRes = R.mipmap.correction_sample_bg_large;
                imgWidth = IMG_WIDTH_LARGE;
                imgHeight = IMG_HEIGHT_LARGE;
                // From here on, each call to getSampleCorrectEntity parses JSON_LARGE, whose
                // question positions and img_height (1684) match the large image rather than the
                // standard one.
                json = JSON_LARGE;
            }
        }
    }

    /**
     * Returns 1125 for either variant, since both images share that width. It reflects init only
     * if init has already run.
     */
    public static int getImgWidth() {
        return imgWidth;
    }

    /**
     * Returns 1494 for the standard variant, or 1684 after init has picked the large one. A caller
     * that scales by this value gets the height that matches the current JSON's img_height.
     */
    public static int getImgHeight() {
        return imgHeight;
    }

    /**
     * 获取sample图片
     */
    public static int getImgRes() {
        // The value is a resource id from R.mipmap, not a bitmap. The caller has to load it, and
        // it always names the picture that matches the current size and JSON.
        return imgRes;
    }

    /**
     * Builds a new CorrectionEntity on every call by parsing whichever JSON string is selected at
     * that moment. Callers get separate objects, so changing one does not affect later calls. Each
     * call pays the full parse cost of the document.
     */
    public static CorrectionEntity getSampleCorrectEntity() {
        // A new Gson instance is created per call with default settings. The JSON keys are
        // snake_case as written, so they reach the entity's fields only in the way
        // CorrectionEntity's own declarations map them.
        return new Gson().fromJson(json, CorrectionEntity.class);
    }

    /**
     * Returns a fixed expression instead of reading the parsed data, and it does not depend on
     * which variant init chose. The same text appears with ans_result 0 in both JSON and
     * JSON_LARGE. Each document also marks one other entry with 0, "(1)÷5=5", which this method
     * does not return.
     */
    public static String getErrorContent() {
        return "7+8<17-3";
    }
}
