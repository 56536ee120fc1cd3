/*
 * Asks the replacement server, through the app's own Retrofit API, for a unit's questions and
 * checks their line structure, cell contents and cell positions. The last test also checks how a
 * submitted practice is scored. questions() finds the unit id by its title, fetches that many
 * questions and requires all of them to share one line layout. types, cells and positions flatten
 * a question's lines into strings, and pad builds the expected right-aligned numbers with "#" for
 * blank cells.
 */
package com.garrora.module_oral.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.module_oral.entity.SelectUnitEntity;
import com.garrora.module_oral.entity.VMCommitAnswerEntity;
import com.garrora.module_oral.entity.VMPracticeResultEntity;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQLinesEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.module_oral.entity.VerticalMathEntity;
import com.garrora.module_oral.network.OralApi;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.utils.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The column sums the replacement server makes for a unit's rule (vertical/getQuestions, asked
 * through the app's own API): the lines the practice screen lays out and the cells it checks; and
 * how the server checks what is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalQuestionsTest {

    /**
     * Created in setUp after the user state is reset, so each test gets a fresh API proxy.
     */
    private OralApi api;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void setUp() throws Exception {
        Screens.returningUserLoggedOut();
        api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
    }

    @Test
    public void additionWithACarryHoldsTheCarryLine() {
        // 人教版 二年级上: 两位数加两位数的笔算 (35+27)
        VerticalMathEntity unit = questions(1, 2, 1, "两位数加两位数的笔算", 30);
        // The unit's rule type, which is later sent back as the "type" field of a commit.
        assertEquals(3, unit.ruleType);
        int carried = 0;
        for (VMQuestionsEntity q : unit.questions) {
            // Two operand lines, a carry line, a type-3 line (the only kind types() lets differ
            // from the column count) and the answer line.
            assertEquals("1 1 2 3 2", types(q));
            String[] n = q.question.replace("=", "").split("\\+");
            int a = Integer.parseInt(n[0]);
            int b = Integer.parseInt(n[1]);
            assertEquals(String.valueOf(a + b), q.answer);
            // The answer, right-aligned in q.column cells; for 35+27 with 3 columns this is "#62".
            assertEquals(pad(a + b, q.column), cells(q.lines.get(4)));
            // the carry from the ones goes to the tens, the one from the tens to the hundreds
            boolean onesCarry = a % 10 + b % 10 >= 10;
            boolean tensCarry = a / 10 + b / 10 + (onesCarry ? 1 : 0) >= 10;
            // For 35+27: 5+7=12 carries, and 3+2+1=6 does not, so the line is "#1#". The last cell
            // stays "#" because nothing carries into the ones.
            assertEquals((tensCarry ? "1" : "#") + (onesCarry ? "1" : "#") + "#", cells(q.lines.get(2)));
            carried += onesCarry ? 1 : 0;
        }
        // Without at least one carrying question, only the all-"#" case of the carry check would
        // have been exercised.
        assertTrue("no question with a carry among " + unit.questions.size(), carried > 0);
    }

    @Test
    public void subtractionAndDivisionLines() {
        // 三年级上: 三位数减三位数 (503-278): what is left of each digit that lends, above it
        for (VMQuestionsEntity q : questions(1, 3, 1, "三位数减三位数", 10).questions) {
            assertEquals("2 1 1 3 2", types(q));
            String[] n = q.question.replace("=", "").split("-");
            int a = Integer.parseInt(n[0]);
            int b = Integer.parseInt(n[1]);
            // The difference in 4 cells, e.g. 503-278=225 gives "#225".
            assertEquals(pad(a - b, 4), cells(q.lines.get(4)));
            String lent = "#";
            int borrow = 0;
            for (int i = 0; i < 3; i++) {
                int top = digit(a, i) - borrow;
                borrow = top < digit(b, i) ? 1 : 0;
                if (i < 2) {
                    // When digit i borrows, digit i+1 lends and shows one less, wrapping 0 to 9.
                    // For 503-278: the ones borrow, so the tens 0 shows 9; the tens (0-1) then
                    // borrow, so the hundreds 5 shows 4, giving "49#".
                    lent = (borrow == 1 ? String.valueOf((digit(a, i + 1) + 9) % 10) : "#") + lent;
                }
            }
            // The extra leading "#" fills the fourth column, so 503-278 expects "#49#".
            assertEquals("#" + lent, cells(q.lines.get(0)));
        }
        // 二年级下: 有余数除法的笔算 (23÷5): quotient, divisor and dividend under the bracket,
        // product, rule, remainder
        for (VMQuestionsEntity q : questions(1, 2, 2, "有余数除法的笔算", 10).questions) {
            String[] n = q.question.replace("=", "").split("÷");
            int a = Integer.parseInt(n[0]);
            int b = Integer.parseInt(n[1]);
            // For 23÷5 the answer is "4……3"; the remainder must also be nonzero.
            assertTrue(q.answer, q.answer.endsWith("……" + a % b) && a % b > 0);
            assertEquals(pad(a / b, q.column), cells(q.lines.get(0)));
            // The divisor's digits run straight into the dividend's, e.g. "523".
            assertEquals(b + "" + a, cells(q.lines.get(1)));
            // the bracket beside the divisor's last digit, the bar over every digit of the dividend
            assertEquals("311", positions(q.lines.get(1)));
            assertEquals(pad(a % b, q.column), cells(q.lines.get(q.lines.size() - 1)));
        }
        // 四年级上: 笔算除法 (384÷16), a divisor of two digits
        for (VMQuestionsEntity q : questions(1, 4, 1, "笔算除法", 5).questions) {
            // For "16384": 1 is plain (0), the bracket stands after 6 (3), and the bar covers 3, 8
            // and 4.
            assertEquals("03111", positions(q.lines.get(1)));
        }
    }

    @Test
    public void writtenCellsAreCheckedAgainstTheSumsTheServerGave() throws Exception {
        // The commit below is made as a logged-in user.
        Screens.logIn("13800000802", 1, 2);
        VerticalMathEntity unit = questions(1, 2, 1, "两位数加两位数的笔算", 2);
        for (VMQuestionsEntity q : unit.questions) {
            for (VMQLinesEntity line : q.lines) {
                for (VMQLGridsEntity grid : line.grids) {
                    // Every cell is read exactly as the server filled it, so the first question is
                    // wholly right.
                    grid.recognition = grid.content;
                }
            }
        }
        // The second sum's answer claims another digit and is written so: still wrong.
        VMQLGridsEntity last = unit.questions.get(1).lines.get(4).grids.get(2);
        // Content and reading both move one digit on (9 wraps to 0), so they agree with each
        // other. The server still marks the cell wrong, since it checks against the sum it gave.
        last.content = String.valueOf((last.content.charAt(0) - '0' + 1) % 10);
        last.recognition = last.content;
        Map<String, String> form = new HashMap<>();
        form.put("book_unit_id", String.valueOf(unit.unitId));
        form.put("question_nums", "2");
        // Sent as 0, yet the server keeps 1, counting the wrong answers itself.
        form.put("wrong_nums", "0");
        form.put("time_cost", "30");
        form.put("type", String.valueOf(unit.ruleType));
        form.put("details", CommonUtils.toJson(unit));
        VMCommitAnswerEntity kept = api.commitVerticalAnswer(form).blockingFirst().getData();
        // wrong_nums is a string in the commit reply and an int in the result.
        assertEquals("1", kept.wrong_nums);

        VMPracticeResultEntity result = api.practiceResult(kept.id).blockingFirst().getData();
        assertEquals(1, result.wrong_nums);
        assertEquals(1, result.details.questions.get(0).is_right);
        assertEquals(0, result.details.questions.get(1).is_right);
        // The wrong reading is kept and returned exactly as it was submitted.
        assertEquals(last.content, result.details.questions.get(1).lines.get(4).grids.get(2).recognition);
    }

    private VerticalMathEntity questions(int version, int grade, int term, String title, int num) {
        // Stays -1 if no title matches; if several units match, the last one found wins.
        long unitId = -1;
        for (SelectUnitEntity section : api.practiceUnits(version, grade, term, 3).blockingFirst().getData()) {
            for (SelectUnitEntity.UnitsBean unit : section.getUnits()) {
                if (unit.getTitle().equals(title)) {
                    unitId = unit.getId();
                }
            }
        }
        VerticalMathEntity entity = api.verticalQuestions((int) unitId, num).blockingFirst().getData();
        assertEquals(num, entity.questions.size());
        String shape = types(entity.questions.get(0));
        for (VMQuestionsEntity q : entity.questions) {
            assertEquals("every question of a unit is laid out alike", shape, types(q));
        }
        return entity;
    }

    private static String types(VMQuestionsEntity q) {
        List<String> types = new ArrayList<>();
        for (VMQLinesEntity line : q.lines) {
            types.add(String.valueOf(line.type));
            // Every line except type 3 must have exactly q.column cells, so types() checks the
            // layout as well as naming it.
            assertTrue(line.type == 3 || line.grids.size() == q.column);
        }
        return String.join(" ", types);
    }

    private static String cells(VMQLinesEntity line) {
        StringBuilder sb = new StringBuilder();
        for (VMQLGridsEntity grid : line.grids) {
            sb.append(grid.content);
        }
        return sb.toString();
    }

    private static String positions(VMQLinesEntity line) {
        StringBuilder sb = new StringBuilder();
        for (VMQLGridsEntity grid : line.grids) {
            sb.append(grid.position);
        }
        return sb.toString();
    }

    /** The number right-aligned in that many cells, "#" before it. */
    private static String pad(int value, int columns) {
        // pad(62, 3) gives "#62"; a value already as long as the column count, or longer, is left
        // unchanged.
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        while (sb.length() < columns) {
            sb.insert(0, '#');
        }
        return sb.toString();
    }

    /**
     * Digit i counts from the ones: digit(503, 1) is 0 and digit(503, 2) is 5.
     */
    private static int digit(int value, int i) {
        for (int k = 0; k < i; k++) {
            value /= 10;
        }
        return value % 10;
    }
}
