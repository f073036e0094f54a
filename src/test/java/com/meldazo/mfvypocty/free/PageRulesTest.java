/*
 * Tests the static rules that calculator pages use, without opening a page: PageFragment.solve
 * over formula prototypes, unit conversion through StandardUnitFactory, the two Entry number
 * formatters, and the labels and values that TablePrototype builds from a table XML. Some tests
 * change the JVM-wide default locale. The @After method puts back the locale captured when the
 * test instance was made, so later tests are not affected.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;

import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;
import com.meldazo.mfvypocty.free.xml_loader.StandardUnitFactory;
import com.meldazo.mfvypocty.free.xml_loader.TablePrototype;
import com.meldazo.mfvypocty.free.xml_loader.UnitPrototype;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the calculator pages rest on: the solver, units, number formatting, table labels. */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

    /**
     * Captured at construction, before any test changes it; JUnit makes one instance per test, so
     * each test restores the locale it found.
     */
    private final Locale locale = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Takes alternating name and value arguments. Values must be Double objects (1.0, not 1), or
     * the cast throws; an odd count throws an index exception.
     */
    private static HashMap<String, Double> known(Object... pairs) {
        HashMap<String, Double> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], (Double) pairs[i + 1]);
        return map;
    }

    @Test
    public void solveRepeatsPassesUsesEquationsAndStopsWhenStuck() {
        // c needs b, which a later formula gives, so a second pass is needed; R comes from the
        // equation once I is known; pi is put into the known values.
        HashMap<String, Double> values = known("a", 1.0, "V", 12.0, "P", 36.0);
        // Trace: the first pass skips c because b is unknown, then gives b = 1 + 1 = 2, I = 36 /
        // 12 = 3, and R from 12 = R * 3 as 4. The second pass then gives c = 2 * 2 = 4. The result
        // holds the given values as well as the solved ones.
        HashMap<String, Double> solved = PageFragment.solve(values, Arrays.asList("a", "b", "c", "V", "P", "I", "R"), Arrays.asList(
                new FormulaPrototype("2*b", "c", false),
                new FormulaPrototype("a+1", "b", false),
                new FormulaPrototype("P/V", "I", false),
                new FormulaPrototype("V=R*I", "R", true)));
        assertEquals(known("a", 1.0, "b", 2.0, "c", 4.0, "V", 12.0, "P", 36.0, "I", 3.0, "R", 4.0), solved);
        // Pi is put into the caller's map, not only into the result.
        assertEquals(Math.PI, values.get("pi"), 0);

        // A formula with pi reports pi among the solved values (the page leaves it out of its count).
        solved = PageFragment.solve(known("r", 1.0), Arrays.asList("r", "A"), Arrays.asList(new FormulaPrototype("pi*r^2", "A", false)));
        assertEquals(known("r", 1.0, "pi", Math.PI, "A", Math.PI), solved);

        // Two unknowns in the equation and a missing input to the formula: nothing is solved.
        solved = PageFragment.solve(known("V", 12.0), Arrays.asList("V", "P", "I", "R"), Arrays.asList(
                new FormulaPrototype("P/V", "I", false), new FormulaPrototype("V=R*I", "R", true)));
        // When nothing is solved, the result is empty, even of the given V.
        assertTrue(solved.isEmpty());
    }

    @Test
    public void unitsConvertToAndFromTheBasicUnit() {
        UnitPrototype length = StandardUnitFactory.getByCode("Length");
        // Index 2 carries a factor of 0.01: 300 * 0.01 = 3 m.
        assertEquals(3, length.convertToBasic(300, 2), 1e-12);   // cm -> m
        assertEquals(0.003, length.convertTo(3, 5), 1e-12);      // m -> km
        UnitPrototype angle = StandardUnitFactory.getByCode("angle");
        assertEquals(0, angle.getIndexOfShowing());              // degrees shown, radians basic
        // 180 × π / 180 = π.
        assertEquals(Math.PI, angle.convertToBasic(180, 0), 1e-12);
        assertEquals(200, angle.convertTo(Math.PI, 2), 1e-9);    // rad -> grad
        assertEquals(10000, StandardUnitFactory.getByCode("area").convertToBasic(1, 5), 1e-9); // ha
        assertNull(StandardUnitFactory.getByCode("furlong"));

        // Every unit list has one factor per name, and its basic unit has the factor 1.
        for (StandardUnitFactory.Units u : StandardUnitFactory.Units.values()) {
            UnitPrototype p = u.getUnitPrototype();
            int names = context.getResources().getStringArray(p.getResources()).length;
            // This call is not asserted; it only has to succeed, so a missing factor for the last
            // name fails the test.
            p.convertToBasic(1, names - 1);
            // The unit's name goes into the failure message.
            assertEquals(u.name(), 1, p.convertToBasic(1, p.getIndexOfBasicUnit()), 0);
        }
    }

    @Test
    public void formatNumberKeepsNineOrFourDigitsWithoutTrailingZeros() {
        assertEquals("2.5", Entry.formatNumber(2.50));
        assertEquals("0.333333333", Entry.formatNumber(1.0 / 3));
        // A value below the ninth decimal place rounds to zero.
        assertEquals("0", Entry.formatNumber(1e-10));
        assertEquals("-12", Entry.formatNumber(-12.0));
        assertEquals("1234567.5", Entry.formatNumber(1234567.5));
        assertEquals("3.1416", Entry.formatNumber4(3.14159));
        assertEquals("3", Entry.formatNumber4(3.00001));
        // The German default locale must not bring a decimal comma into either formatter.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("0.5", Entry.formatNumber(0.5));
        assertEquals("0.25", Entry.formatNumber4(0.25));
    }

    @Test
    public void tableLabelsAreSortedWithValueAndUnitAfterTheCustomRow() throws Exception {
        TablePrototype table = new TablePrototype(new XmlLoader(R.raw.tab_resistivity, context).getDoc(), context);
        assertEquals(Arrays.asList("Custom value", "Aluminium (0.027 Ω·mm²/m)", "Copper (0.017 Ω·mm²/m)",
                "Gold (0.024 Ω·mm²/m)", "Iron (0.097 Ω·mm²/m)", "Silver (0.016 Ω·mm²/m)"), table.getStringList());
        // Index 0 is the custom row, so index 2 is Copper. Its value keeps 0.0168, although its
        // label shows three decimals.
        assertEquals(0.0168, table.getValue(2), 0);

        // A Slovak device takes the Czech names, and the decimal comma becomes a dot.
        Locale.setDefault(new Locale("sk"));
        // Parsed from an inline document where only Steel has a Czech name; Zinc has none and
        // keeps its default name.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                ("<table unit=\"m\"><item><name>Steel</name><name lang=\"cs\">Ocel</name><value>2.5</value></item>"
                        + "<item><name>Zinc</name><value>0.25</value></item></table>").getBytes("UTF-8")));
        table = new TablePrototype(doc, context);
        // Skips the custom row; the labels show each value with three decimals.
        assertEquals(Arrays.asList("Ocel (2.500 m)", "Zinc (0.250 m)"), table.getStringList().subList(1, 3));
        assertEquals(0.25, table.getValue(2), 0);
    }
}
