/*
 * Walks one unit-conversion round through the pad helpers of the doodle and vertical-math tests.
 * The card is opened and a question count chosen, then ten questions are each answered by writing
 * the right value, writing a wrong one or skipping. Afterwards the result screen and the server's
 * stored record are checked. The answer helper parses each question string shown to supply the
 * value to write.
 */
package com.garrora.module_oral.ui.activity;

import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.currentQuestion;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.idleFor;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.openPad;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.openResult;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.pad;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.questionsOf;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.tap;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.write;
import static com.garrora.module_oral.ui.activity.VerticalMathPracticeTest.openCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.practice.SelectNumView;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.stubs.server.PracticeRecords;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The practice tab's 单位换算 card (人教版 二年级上, 厘米和米): its questions come up on the pad as
 * "3米=( )厘米", the answers are written by hand, and the server checks and keeps the round as it
 * keeps a 口算 round.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitConversionPracticeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Test
    public void conversionCardTwoRightOneWrongEndsOnTheServersRecord() throws Exception {
        Screens.returningUserLoggedOut();
        // The same phone number serves the account lookup and the login; the id is needed later to
        // read this user's records from the server.
        long userId = Screens.account("13800000901", 1, 2).id;
        Screens.logIn("13800000901", 1, 2);
        View card = openCard("二年级", "上学期", "单位换算");
        assertEquals("厘米和米", ((TextView) card.findViewById(R.id.tvUnitName)).getText().toString());
        SelectNumView count = card.findViewById(R.id.selectView);
        // The tap lands 32 dp from the selector's left edge, half way down; that position selects
        // the question count, which is checked as ten below.
        tap(count, count.dpToPx(32), count.getHeight() / 2f);
        card.findViewById(R.id.tvGoPractice).performClick();

        DoodleActivity doodle = openPad();
        assertEquals(10, questionsOf(doodle).size());
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Spaces are removed so the text matches the pattern below and splits cleanly in
            // answer.
            String question = currentQuestion(doodle).replace(" ", "");
            asked.add(question);
            // The question text carries a literal %s where the blank is, between the amount with
            // its unit and the unit asked for.
            assertTrue(question, question.matches("\\d+(米=%s厘米|厘米=%s米)"));
            if (i < 2) {
                write(pad(doodle), answer(question));
            } else {
                // The third written wrong (the pad does not take it) and skipped, like the rest.
                if (i == 2) {
                    // The written value is one more than the answer: for 3米=%s厘米, 300 is right and
                    // 301 is written.
                    write(pad(doodle), new BigDecimal(answer(question)).add(BigDecimal.ONE).toPlainString());
                }
                // Questions three to ten are skipped from the title bar, so eight of the ten end
                // wrong or unanswered.
                doodle.findViewById(R.id.tvTitleRight).performClick();
            }
            // Gives the pad time to move on before the next question is read.
            idleFor(500);
        }

        PracticeResultActivity result = openResult();
        assertEquals("答对：2题", ((TextView) result.findViewById(R.id.tvResultCorrect)).getText().toString());
        assertEquals("厘米和米", ((TextView) result.findViewById(R.id.tvResultTitle)).getText().toString());
        LinearLayout rows = result.findViewById(R.id.llResultContent);
        assertEquals(10, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView flag = rows.getChildAt(i).findViewById(R.id.ivFlag);
            int expected = i < 2 ? R.mipmap.correction_correct_icon : R.mipmap.oral_pratice_error;
            // Each flag is compared by the resource its drawable was created from: the correct
            // icon for rows 0 and 1, the error icon for row 2.
            assertEquals("row " + i, expected, shadowOf(flag.getDrawable()).getCreatedFromResId());
        }

        // The server kept it as a 口算 round (history and the wrong book read it so), checked again.
        List<PracticeRecords.Record> records = PracticeRecords.of(TestServer.get()).records(userId);
        assertEquals(1, records.size());
        PracticeRecords.Record record = records.get(0);
        assertEquals(0, record.type);
        assertEquals("厘米和米", record.unitTitle);
        assertEquals(10, record.questionNums);
        // 8 wrong is the 10 questions less the 2 written right.
        assertEquals(8, record.wrongNums);
        for (int i = 0; i < 3; i++) {
            JsonElement detail = record.details.getAsJsonArray().get(i);
            // Each stored question must equal the one shown, spaces removed, and its is_right flag
            // must be 1 only for the first two.
            assertEquals(asked.get(i), detail.getAsJsonObject().get("question").getAsString());
            assertEquals(i < 2 ? 1 : 0, detail.getAsJsonObject().get("is_right").getAsInt());
        }
    }

    /** "3米=%s厘米" or "300厘米=%s米", worked out by a child who knows 1米=100厘米. */
    private static String answer(String question) {
        String[] sides = question.split("=%s");
        // Everything but digits and the decimal point is dropped from the left side, leaving the
        // amount, e.g. 3 from 3米.
        BigDecimal amount = new BigDecimal(sides[0].replaceAll("[^0-9.]", ""));
        BigDecimal rate = BigDecimal.valueOf(100);
        // Asking for 米 divides by 100, anything else multiplies: 300厘米=%s米 gives 3 and 3米=%s厘米
        // gives 300. toPlainString keeps the latter as 300, where stripTrailingZeros alone would
        // print 3E+2.
        return (sides[1].equals("米") ? amount.divide(rate) : amount.multiply(rate)).stripTrailingZeros().toPlainString();
    }
}
