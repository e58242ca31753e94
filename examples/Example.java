/*
 * Runs one request through the tag round trip and prints the results. It fills a GLSTag with a
 * function name and three tags, composes the stream, and parses that stream into a new GLSTag. It
 * then checks the parsed tag with GLSTagValidator, prints its values, and finally prints a Code
 * 128 string in code set B. A failed check ends main with the validator's exception.
 */
import gls.common.utils.GLSBarcodeHelper;
import gls.common.utils.GLSTag;
import gls.common.validate.GLSTagValidator;

import org.apache.log4j.BasicConfigurator;

/**
 * Composes a tag stream, parses it back, validates it and prints a Code 128 string.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Gives log4j a console appender, so log output of the classes used appears without a
        // configuration file.
        BasicConfigurator.configure();

        GLSTag clsRequest = new GLSTag();
        clsRequest.setFuncOrRet("GET_STRATEGY_DATA");
        clsRequest.setTag("STRATEGYID", 12);
        clsRequest.setTag("ACTIVE", "Y");
        // The value holds the pipe and colon that also serve as delimiters in the stream; NOTE is
        // printed after parsing to show the value came back.
        clsRequest.setTag("NOTE", "a|b:c");
        String strStream = clsRequest.composeRequest();

        GLSTag clsParsed = new GLSTag(strStream);
        GLSTagValidator clsValidator = new GLSTagValidator();
        clsValidator.validateMandatoryTags(clsParsed, "STRATEGYID", "ACTIVE");
        clsValidator.validateInteger(clsParsed, "STRATEGYID");
        clsValidator.validateFlag(clsParsed, "ACTIVE");
        System.out.println(clsParsed.getFuncOrRet() + ": STRATEGYID=" + clsParsed.getTagAsInt("STRATEGYID")
                + " NOTE=" + clsParsed.getTag("NOTE") + " (valid)");

        System.out.println("Code 128: " + new GLSBarcodeHelper().toCode128("GLS42",
                GLSBarcodeHelper.c128B__0_9_A_Z_a_z_SPECIALCHAR));
    }
}
