/*
 * Runs scripted console sessions against the home page and the two filter forms and checks the
 * printed transcript. Each script is ORGS plus the test's own commands, and run gives it to a new
 * ConsoleHost. That host's run clears CurrentUserData and SchemeOpHelper first, so no test sees
 * another's orgs, grants or schemes. BothFilters repeats a test for each filter form with its
 * scheme type.
 */
package kd.scmc.mobpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;

import kd.bos.host.ConsoleHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The jobs of the three plug-ins, driven through the console host as the start command drives them.
 */
class PluginJobsTest {

    /**
     * Orgs 100 and 300 have the purchase function, and VIEW on pm_purorderbill is granted at 100
     * and 200, so only 100 passes both checks, matching the picker range [100] below.
     */
    private static final String ORGS = "org 100 North purchase\norg 200 Sales\norg 300 South purchase\n"
            + "grant 100 pm_purorderbill VIEW\ngrant 200 pm_purorderbill VIEW\ngrant 300 pm_purorderbill NEW\n";
    /**
     * Monday of the current week, fixed at class load; on a Sunday it steps back six days.
     * THIS_WEEK joins that Monday and the Sunday after it in yyyy-MM-dd form with a tilde.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);
    private static final String THIS_WEEK = MONDAY + "~" + MONDAY.plusDays(6);

    /** Each filter form, its scheme type and a setting that makes its input valid once an org is chosen. */
    @Retention(RetentionPolicy.RUNTIME)
    @ParameterizedTest
    @CsvSource({"mobpm_timelyrecratefilter, mobpm_timelyreceiptrate, org 100", "mobpm_abcanalysisfilter, mobpm_abcanalysis, rate_a 100"})
    @interface BothFilters {
    }

    /** Runs the lines through a new console host session and returns what it printed. */
    static String run(String lines) throws IOException {
        // UTF-8 both ways keeps the Chinese error texts intact.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ConsoleHost(new PrintStream(bytes, true, StandardCharsets.UTF_8)).run(new BufferedReader(new StringReader(lines)));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void homeShowsMenusByPermission() throws IOException {
        // The added grants, NEW on pm_purapplybill and VIEW on pm_requirapplybill, must show the
        // first two menus and hide the other two.
        String out = run(ORGS + "grant 100 pm_purapplybill NEW\ngrant 200 pm_requirapplybill VIEW\nopen mobpm_apphome");
        assertTrue(out.contains("visible mobpm_purapplynew true\nvisible mobpm_reqapplybilllist true\n"
                + "visible mobpm_purapplylist false\nvisible todobusinesscard false\n"), out);
    }

    @Test
    void homeMenuOpensItsPageWithOrgOnlyOnceOrgIsChosen() throws IOException {
        // Only the tail from the set command is compared, so the first click's output goes
        // unchecked; after it, both clicks open floating with org 100 and fromAppId mypr.
        String out = run(ORGS + "grant 100 pm_purapplybill NEW\ngrant 100 pm_requirapplybill VIEW\nopen mobpm_apphome\n"
                + "click mobpm_purapplynew\nset org 100\nclick mobpm_purapplynew\nclick mobpm_reqapplybilllist");
        assertTrue(out.endsWith("> set org 100\n> click mobpm_purapplynew\n"
                + "showForm mobpm_purapplybilledit Floating {org=100, fromAppId=mypr}\n> click mobpm_reqapplybilllist\n"
                + "showForm mobpm_reqapplybilllist Floating {org=100, fromAppId=mypr}\n"), out);
    }

    @BothFilters
    void filterOpensWithCallerOrgThisWeekAndPermittedPicker(String form) throws IOException {
        // org=100 arrives as a Long; JUnit ignores the CSV columns this method does not declare.
        String out = run(ORGS + "open " + form + " org=100\nshow\nf7 org");
        assertTrue(out.contains("org = 100 North\ndaterange_startdate = " + MONDAY + " 00:00:00\n"
                + "daterange_enddate = " + MONDAY.plusDays(6) + " 23:59:59\n"), out);
        assertTrue(out.endsWith("picker org {range=[100]}\n"), out);
    }

    @BothFilters
    void savedSchemeIsListedAndRestored(String form, String type, String valid) throws IOException {
        // The org change to 300 is never saved, since the dialog is left open, so reopening scheme
        // 1 must still restore org 100 and the earlier start date.
        String out = run(ORGS + "open " + form + " org=100\nset " + valid + "\nset daterange_startdate 2026-01-05\n"
                + "click schemebtn\nclick savebtn\nclose type=1 name=Q4\nclick schemebtn\nset org 300\nclick savebtn\n"
                + "open " + form + " schemeId=1\nshow\nclick savebtn");
        assertTrue(out.contains("showForm msmob_scheme_list Floating {formKey=" + form + ", schemetype=" + type + "}\n"
                + "> click savebtn\nshowForm mob_save_scheme Modal {name=null}\n"), out);
        assertTrue(out.contains("showForm msmob_scheme_list Floating {schemeId=1, formKey=" + form + ", schemetype=" + type + "}\n"
                + "> set org 300\n> click savebtn\nshowForm mob_save_scheme Modal {name=Q4}\n"), out);
        assertTrue(out.contains("org = 100 North\ndaterange_startdate = 2026-01-05 00:00:00\n"), out);
        assertTrue(out.endsWith("cache {schemeId=1, name=Q4}\n> click savebtn\nshowForm mob_save_scheme Modal {name=Q4}\n"), out);
        assertEquals(form.contains("abc"), out.contains("rate_a = 100\n"), out);
    }

    @BothFilters
    void saveRefusesEmptyAndRecentNamesAndOtherCloseTypes(String form, String type, String valid) throws IOException {
        // An empty name and the recent-scheme name each raise an error, and close type 2 saves
        // nothing, so schemes lists none and the cache stays empty.
        String out = run(ORGS + "open " + form + " org=100\nset " + valid + "\nclick savebtn\nclose type=1 name=\n"
                + "click savebtn\nclose type=1 name=最近方案\nclick savebtn\nclose type=2 name=Q5\nschemes\nshow");
        assertTrue(out.contains("error 名称不能为空。\n"), out);
        assertTrue(out.contains("error 名称不能为“最近方案”。\n"), out);
        assertTrue(out.contains("> schemes\n> show\n"), out);
        assertTrue(out.endsWith("cache {}\n"), out);
    }

    @BothFilters
    void queryStoresRecentSchemeAndOpensAnalysis(String form, String type, String valid) throws IOException {
        String out = run(ORGS + "open " + form + " org=100\nset " + valid + "\nclick querybtn\nschemes");
        // On the ABC form rate_b and rate_c keep their starting 0, hence 100:0:0.
        String rates = form.contains("abc") ? ";A:B:C=100:0:0" : "";
        assertTrue(out.endsWith("showForm " + type + " Floating {}\n> schemes\n"
                + "scheme 1 " + type + " 最近方案 North;" + THIS_WEEK + rates + "\n"), out);
    }

    @BothFilters
    void saveAndQueryNeedOrg(String form) throws IOException {
        String out = run(ORGS + "open " + form + "\nset rate_a 100\nclick savebtn\nclick querybtn\nschemes");
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences: two errors
        // give three pieces.
        assertEquals(2, out.split("error 组织不能为空。\n", -1).length - 1, out);
        assertFalse(out.contains("showForm"), out);
    }

    @Test
    void abcRatesMustSumTo100() throws IOException {
        String out = run(ORGS + "open mobpm_abcanalysisfilter org=100\nset rate_a 70\nset rate_b 20\nset rate_c 5\n"
                + "click savebtn\nclick querybtn\nset rate_c 10\nclick querybtn\nschemes");
        // 70+20+5 makes 95, which fails the save and the first query; with rate_c at 10 the sum is
        // 100 and the query succeeds.
        assertEquals(2, out.split("error ABC类比例之和必须等于100%。\n", -1).length - 1, out);
        assertTrue(out.endsWith("showForm mobpm_abcanalysis Floating {}\n> schemes\n"
                + "scheme 1 mobpm_abcanalysis 最近方案 North;" + THIS_WEEK + ";A:B:C=70:20:10\n"), out);
    }
}
