/*
 * Writes answers that are not whole numbers on the pad and checks the round's score. unit looks up
 * a unit by title through OralApi, and writeRound opens DoodleActivity on that unit with three
 * questions. For each question, answer computes the exact result as a fraction and turns it into
 * the text drawn on the pad. The pad helpers come from DoodlePracticeTest, so its stroke table and
 * looper handling apply here too.
 */
package com.garrora.module_oral.ui.activity;

import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.currentQuestion;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.idleFor;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.openPad;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.openResult;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.pad;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.questionsOf;
import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.write;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.SelectUnitEntity;
import com.garrora.module_oral.network.OralApi;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Answers that are not whole numbers, written on the pad: a decimal with its point (a tap) and a
 * fraction with its stroke. The pad takes them as right, and so does the server, which gets a
 * fraction back with the app's division sign.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerFormsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void loggedIn() throws Exception {
        Screens.returningUserLoggedOut();
        Screens.logIn("13800000705", 1, 3);
    }

    @Test
    public void decimalAnswersAreWrittenWithAPoint() throws Exception {
        writeRound(unit(3, 2, "简单的小数加减法"));
    }

    @Test
    public void fractionAnswersAreWrittenWithAStroke() throws Exception {
        writeRound(unit(3, 1, "同分母分数加减法"));
    }

    /** Three questions of the unit, each answered right on the pad; the server counts three right. */
    private static void writeRound(long unitId) throws Exception {
        // The nums extra asks for three questions, which the assertion on the question list below
        // depends on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoodleActivity.class)
                .putExtra("book_unit_id", unitId).putExtra("nums", 3);
        DoodleActivity doodle = openPad(intent);
        assertEquals(3, questionsOf(doodle).size());
        for (int i = 0; i < 3; i++) {
            // Each answer is worked out from the question the pad shows at that moment.
            // idleFor(500) gives the pad time to move on before the next question is read.
            write(pad(doodle), answer(currentQuestion(doodle)));
            idleFor(500);
        }
        PracticeResultActivity result = openResult();
        assertEquals("答对：3题", ((TextView) result.findViewById(R.id.tvResultCorrect)).getText().toString());
    }

    /** "0.5 + 0.3 = %s" or "{1|5} + {2|5} = %s", worked out and written as a child writes it. */
    private static String answer(String question) {
        // Spaces and the answer slot are removed. The text is then split just before each + or -
        // that follows a digit or a closing brace, so each sign stays with its term: "{1|5}+{2|5}"
        // becomes "{1|5}" and "+{2|5}".
        String[] parts = question.replace(" ", "").replace("=%s", "").split("(?<=[0-9}])(?=[+-])");
        BigInteger[] sum = value(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            BigInteger[] v = value(parts[i].substring(1));
            int sign = parts[i].charAt(0) == '-' ? -1 : 1;
            // Each term is added as a fraction: a/b + sign·c/d = (a·d + sign·c·b)/(b·d). For 1/5 +
            // 2/5 this gives 15/25.
            sum = new BigInteger[]{sum[0].multiply(v[1]).add(v[0].multiply(sum[1]).multiply(BigInteger.valueOf(sign))),
                    sum[1].multiply(v[1])};
        }
        // Denominators are positive, so reducing by the gcd leaves the sign in the numerator.
        // 15/25 becomes 3/5, and a zero sum becomes 0/1, which is returned as "0".
        BigInteger g = sum[0].gcd(sum[1]);
        BigInteger num = sum[0].divide(g), den = sum[1].divide(g);
        if (den.equals(BigInteger.ONE)) {
            return num.toString();
        }
        // Fraction questions are answered as num/den, which the stroke table can draw with its '/'
        // stroke.
        if (question.contains("{")) {
            return num + "/" + den;
        }
        // Decimal terms only give power-of-ten denominators, so the division is exact. For
        // example, 0.5 + 0.3 is 80/100, reduced to 4/5, and written as "0.8".
        return new BigDecimal(num).divide(new BigDecimal(den)).stripTrailingZeros().toPlainString();
    }

    /**
     * Turns "{n|d}" into [n, d], and a decimal into its unscaled value over ten to the power of
     * its scale, so "0.5" gives [5, 10].
     */
    private static BigInteger[] value(String text) {
        if (text.startsWith("{")) {
            String[] f = text.substring(1, text.length() - 1).split("\\|");
            return new BigInteger[]{new BigInteger(f[0]), new BigInteger(f[1])};
        }
        BigDecimal d = new BigDecimal(text);
        return new BigInteger[]{d.unscaledValue(), BigInteger.TEN.pow(Math.max(d.scale(), 0))};
    }

    private static long unit(int grade, int term, String title) {
        OralApi api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
        for (SelectUnitEntity section : api.practiceUnits(1, grade, term, 0).blockingFirst().getData()) {
            for (SelectUnitEntity.UnitsBean unit : section.getUnits()) {
                if (unit.getTitle().equals(title)) {
                    return unit.getId();
                }
            }
        }
        throw new AssertionError("no unit " + title);
    }
}
