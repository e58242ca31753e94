/*
 * Tests GLSTagValidator on tags built in memory. It covers mandatory tags with and without the
 * existence-only flag, the integer, flag and date checks, and TagRule chains with types, expected
 * values and and/or branches. A refused check is matched by the text of its
 * GLSValidationException: the error code and the tag name joined by a colon, such as E822:TAG.
 */
package gls.common.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gls.common.GLSServerException;
import gls.common.utils.GLSTag;

import org.junit.Test;

public class GLSTagValidatorTest {

    private final GLSTagValidator clsValidator = new GLSTagValidator();

    /**
     * Arguments are name and value pairs; an odd count would index past the end of the array.
     */
    private GLSTag createTag(String... arrNamesAndValues) {
        GLSTag clsTag = new GLSTag();
        for (int i = 0; i < arrNamesAndValues.length; i += 2)
            clsTag.setTag(arrNamesAndValues[i], arrNamesAndValues[i + 1]);
        return clsTag;
    }

    private void assertRefused(String strExpected, Check clsCheck) throws Exception {
        try {
            clsCheck.run();
            fail("no exception, expected " + strExpected);
        } catch (GLSValidationException ex) {
            assertEquals(strExpected, ex.toString());
        }
    }

    /**
     * Lets the lambdas below throw checked exceptions, which Runnable does not allow.
     */
    private interface Check {
        void run() throws Exception;
    }

    @Test
    public void validatedRequestPassesAndInvalidIntegerIsRefused() throws Exception {
        GLSTag clsTag = createTag("ID", "12", "FLAG", "Y", "DAY", "2026-12-12", "EMPTY", "");
        clsValidator.validateMandatoryTags(clsTag, "ID", "FLAG");
        clsValidator.validateInteger(clsTag, "ID");
        clsValidator.validateFlag(clsTag, "FLAG");
        clsValidator.validateDate(clsTag, "DAY", "yyyy-MM-dd");
        // An empty value passes the integer check; only the mandatory check refuses emptiness.
        clsValidator.validateInteger(clsTag, "EMPTY");

        final GLSTag clsBad = createTag("TAG", "12a");
        assertRefused("E822:TAG", () -> clsValidator.validateInteger(clsBad, "TAG"));
    }

    @Test
    public void mandatoryTagsWithAndWithoutExistenceOnly() throws Exception {
        final GLSTag clsTag = createTag("EMPTY", "");
        // With true, a tag only has to exist, so the empty value passes; without it, the same tag
        // is refused as E804.
        clsValidator.validateMandatoryTags(clsTag, true, "EMPTY");

        assertRefused("E804:EMPTY", () -> clsValidator.validateMandatoryTags(clsTag, "EMPTY"));
        // EMPTY exists and passes, while the absent MISSING is reported.
        assertRefused("E804:MISSING", () -> clsValidator.validateMandatoryTags(clsTag, true, "EMPTY", "MISSING"));
    }

    @Test
    public void flagAndDateFormatAreChecked() throws Exception {
        final GLSTag clsTag = createTag("FLAG", "y", "DAY", "12.12.2026");

        assertRefused("E822:FLAG", () -> clsValidator.validateFlag(clsTag, "FLAG"));
        assertRefused("E822:DAY", () -> clsValidator.validateDate(clsTag, "DAY", "yyyy-MM-dd"));
    }

    @Test
    public void ruleChainFallsBackToItsOrBranch() throws Exception {
        // The chain asks for ID as an integer together with NAME, or else ALIAS.
        final TagRule clsRule = new TagRule("ID", Integer.class);
        clsRule.and(new TagRule("NAME"));
        clsRule.or(new TagRule("ALIAS"));

        clsValidator.validateTagRule(createTag("ID", "5", "ALIAS", "x"), clsRule);
        clsValidator.validateTagRule(createTag("ID", "5", "NAME", "n"), clsRule);
        // With ID alone neither branch holds, and the error names ID, the head of the chain.
        assertRefused("E804:ID", () -> clsValidator.validateTagRule(createTag("ID", "5"), clsRule));
    }

    @Test
    public void ruleChecksTypeAndExpectedValue() throws Exception {
        final GLSTag clsTag = createTag("ID", "5", "NAME", "n");
        clsValidator.validateTagRule(clsTag, new TagRule("ID", Integer.valueOf(5)));

        assertRefused("E822:ID", () -> clsValidator.validateTagRule(clsTag, new TagRule("ID", Integer.valueOf(6))));
        // Long is a supported type, so "n" fails as an invalid value; String is not supported and
        // raises GLSServerException with E999 instead.
        assertRefused("E822:NAME", () -> clsValidator.validateTagRule(clsTag, new TagRule("NAME", Long.class)));
        try {
            clsValidator.validateTagRule(clsTag, new TagRule("NAME", String.class));
            fail("unsupported type accepted");
        } catch (GLSServerException ex) {
            assertEquals("E999", ex.getErrorCode());
        }
    }
}
