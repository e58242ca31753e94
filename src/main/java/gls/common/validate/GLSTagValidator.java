package gls.common.validate;

import gls.common.GLSServerException;
import gls.common.constants.GLSGlobalConstants;
import gls.common.constants.GLSSocketConstants;
import gls.common.utils.GLSTag;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.validator.GenericValidator;

/**
 * Validator class for GLS request.
 * 
 */
public class GLSTagValidator {
    /** What version of source file? [ID] */
    static final String GLSTagValidator_ID = "$Id: GLSTagValidator.java 38474 2015-04-15 14:25:37Z devuser $";

    /**
     * SimpleDateFormat keeps parse state in the instance, so one validator should not run Date
     * rules from several threads at once.
     */
    private final DateFormat dfInternal = new SimpleDateFormat(GLSGlobalConstants.DATESTAMP_INTERNAL);
    
    /** Regular expression pattern for validating value of a boolean flag*/
    static final String FLAG_PATTERN = GLSGlobalConstants.STRYES + 
            GLSGlobalConstants.DELIMPIPE + GLSGlobalConstants.STRNO;
    
    private final String strInvalidValueErrorCode;
    private final String strMissingMandatoryValueErrorCode;
    
    public GLSTagValidator() {
        // The default error codes are invalid tag value and mandatory tag missing. Other callers
        // can supply their own codes through the second constructor.
        this (GLSSocketConstants.SSI_E822_INVTAGVALUE,
                GLSSocketConstants.SSI_E804_MANDTAGMISSING);
    }

    public GLSTagValidator(String strInvalidValueErrorCode, String strMissingMandatoryValueErrorCode) {
        this.strInvalidValueErrorCode = strInvalidValueErrorCode;
        this.strMissingMandatoryValueErrorCode = strMissingMandatoryValueErrorCode;
    }
    
    /**
     * Validates if the tag value can be represented as a byte.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a byte.
     * 
     */    
    public void validateByte(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        // Empty or absent tags are skipped, so this check never makes a tag mandatory; pair it
        // with validateMandatoryTags when a value is required.
        if (!clsTag.isTagEmpty(strTagName))
            if (!GenericValidator.isByte(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }

    /**
     * Validates if the tag value can be represented as a short.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a short.
     * 
     */    
    public void validateShort(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))
            if (!GenericValidator.isShort(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }

    /**
     * Validates if the tag value can be represented as an integer.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not an integer.
     * 
     */    
    public void validateInteger(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))
            if (!GenericValidator.isInt(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }
    
    /**
     * Validates if the tag value can be represented as a long.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a long.
     * 
     */    
    public void validateLong(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))
            if (!GenericValidator.isLong(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }

    /**
     * Validates if the tag value can be represented as a float.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a float.    
     */    
    public void validateFloat(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))
            if (!GenericValidator.isFloat(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }

    /**
     * Validates if the tag value can be represented as a double.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a double.    
     */    
    public void validateDouble(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))
            if (!GenericValidator.isDouble(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }
    
    /**
     * Validates if the tag value can be represented as a date.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @param strDateFormat DateFormat to be used to validate date. 
     * @throws GLSValidationException if tag value is not a valid date.   
     */    
    public void validateDate(GLSTag clsTag, String strTagName, String strDateFormat)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))
            if (!GenericValidator.isDate(clsTag.getTag(strTagName), strDateFormat, true))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }    
    
    /**
     * Validates if the tag value can be represented as an email address.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a valid email address.    
     */    
    public void validateEmail(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))        
            if (!GenericValidator.isEmail(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }
    
    /**
     * Validates if the tag value can be represented as an URL.
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a valid URL string.    
     */    
    public void validateUrl(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        if (!clsTag.isTagEmpty(strTagName))    
            if (!GenericValidator.isUrl(clsTag.getTag(strTagName)))
                throw new GLSValidationException(
                        strTagName, getInvalidValueErrorCode());
    }
    
    /**
     * Validates if the tag value is a legitimate flag (i.e. "Y" or "N").
     * Tag with null or empty string value will be regarded as valid.
     *
     * @param clsTag The tag collection that contains the tag to test.
     * @param strTagName The tag to be tested.
     * @throws GLSValidationException if tag value is not a valid flag.    
     */    
    public void validateFlag(GLSTag clsTag, String strTagName)
      throws GLSValidationException{
        // The value is read before the emptiness check, and the match only runs once the tag is
        // known to be non-empty.
        String strTagValue = clsTag.getTag(strTagName);
        if (!clsTag.isTagEmpty(strTagName))  
            if (!strTagValue.matches(FLAG_PATTERN))
                throw new GLSValidationException(
                    strTagName, getInvalidValueErrorCode());  
    }
    
    /**
     * Validates from a list of tags that must have a value to ensure they are not 
     * missing keys or are empty.
     * 
     * @param clsTag The tag collection that contains the tags to test.
     * @param arrMandatoryTags The list of tags that must have a value.
     * @throws GLSValidationException If one or more of the tags being tested are not present 
     *          in the tag collection or has an empty value.     
     */
    public void validateMandatoryTags(GLSTag clsTag, String... arrMandatoryTags)
      throws GLSValidationException{
        // Boolean.FALSE is unboxed to false, which requires a non-empty value for every listed
        // tag.
        validateMandatoryTags(clsTag, Boolean.FALSE, arrMandatoryTags);
    }
    
    /**
     * Validates from a list of tags that must exist in the tag collection. 
     * Calling this method with bValidateExistenceOnly = FALSE is identical to
     * calling <code>validateMandatoryTags(clsTag, String... arrMandatoryTags)</code>.
     * 
     * @param clsTag The tag collection that contains the tags to test.
     * @param bValidateExistenceOnly Whether to perform test that ensures the existence
     *          of the tag, or additionally that the tag value is not empty or missing a value.
     * @param arrMandatoryTags The list of tags that must exist in the collection.
     * @throws GLSValidationException If one or more of the tags being tested are not
     *          present in the tag collection or has an empty value (only if 
     *          bValidateExistenceOnly = FALSE). 
     */
    public void validateMandatoryTags(GLSTag clsTag, 
            boolean bValidateExistenceOnly, String... arrMandatoryTags)
      throws GLSValidationException{
        for (String strTagName : arrMandatoryTags){
            // With existence-only set, a tag that is present with an empty value passes. Otherwise
            // both absent and empty tags fail. The first failing tag in array order is reported,
            // and an empty array always passes.
            if ((bValidateExistenceOnly)?!clsTag.tagExists(strTagName):clsTag.isTagEmpty(strTagName))
                throw new GLSValidationException(
                        strTagName, getMissingMandatoryValueErrorCode());
        }
    }
    
    /**
     * Walks a rule chain. A tag that exists passes its own type and value checks and then any AND
     * rule. If the tag is absent, or its AND branch fails while an OR rule is set, the OR rule is
     * tried. Failure of the whole chain is reported against this rule's tag name with the
     * missing-value code.
     */
    public void validateTagRule(GLSTag clsRequest, TagRule clsTagRule) throws GLSServerException{
        boolean bValid = Boolean.FALSE;
        if (clsRequest.tagExists(clsTagRule.getTagName())){
            String strValue = clsRequest.getTag(clsTagRule.getTagName());
            Object objValue = null;
            if (clsTagRule.getType() != null)
                objValue = verifyExpectedType(strValue, clsTagRule);
            // Compares against the converted object, so the expected value must be of the same
            // boxed type as the rule's type. For example, an Integer 5 equals a parsed "5", but a
            // Long 5L never does. With no type set, objValue stays null and any expected value
            // fails.
            if ((clsTagRule.getValue() != null) && !clsTagRule.getValue().equals(objValue))
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode());
            if (clsTagRule.getAdditionalTag() != null)
                try {
                    validateTagRule(clsRequest, clsTagRule.getAdditionalTag());
                    bValid = Boolean.TRUE;
                } catch (GLSServerException andEx){
                    // With an OR rule present, a failed AND branch is swallowed and bValid stays
                    // false, so control falls through to the alternative below.
                    if (clsTagRule.getAlternativeTag() != null){
                        //allowed to perform OR. do nothing
                    } else 
                        throw andEx;
                } 
            else 
                bValid = Boolean.TRUE;
        }
        // An OR failure is rethrown with this tag's name and the missing-value code, so the caller
        // sees the head of the chain rather than the alternative's own error.
        if (!bValid && clsTagRule.getAlternativeTag() != null)
            try{
                validateTagRule(clsRequest, clsTagRule.getAlternativeTag());
                bValid = Boolean.TRUE;                
            } catch (GLSServerException ex){
                throw new GLSValidationException(clsTagRule.getTagName(), getMissingMandatoryValueErrorCode());                
            }
        
        if (!bValid)
            throw new GLSValidationException(clsTagRule.getTagName(), getMissingMandatoryValueErrorCode());        
    }
     
    public String getInvalidValueErrorCode() {
        return strInvalidValueErrorCode;
    }

    public String getMissingMandatoryValueErrorCode() {
        return strMissingMandatoryValueErrorCode;
    }
    
    /**
     * Turns the raw string into the boxed type named by the rule, so value comparisons work on
     * typed objects. Each numeric branch checks the range before parsing; for example, "300" fails
     * a Byte rule instead of overflowing.
     */
    private Object verifyExpectedType(String strValue, TagRule clsTagRule) throws GLSServerException{
        if (Integer.class == clsTagRule.getType())
            if (GenericValidator.isInt(strValue)) 
                return Integer.valueOf(strValue);
            else
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode());
                
        if (Byte.class == clsTagRule.getType())
            if (GenericValidator.isByte(strValue))
                return Byte.valueOf(strValue);
            else 
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode());
            
        if (Double.class == clsTagRule.getType())
            if (GenericValidator.isDouble(strValue))
                return Double.valueOf(strValue);
            else
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode());            
        if (Float.class == clsTagRule.getType())
            if (GenericValidator.isFloat(strValue))
                return Float.valueOf(strValue);
            else
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode()); 
       if (Long.class == clsTagRule.getType())
            if (GenericValidator.isLong(strValue))
                return Long.valueOf(strValue);
            else
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode());
       if (Short.class == clsTagRule.getType())
            if (GenericValidator.isShort(strValue))
                return Short.valueOf(strValue);
            else
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode());
       // Date rules always use the internal datestamp format, regardless of any format used by
       // validateDate. The parse is lenient unless the format says otherwise, and trailing text
       // after a valid prefix is ignored.
       if (Date.class == clsTagRule.getType())
            try {
                return dfInternal.parse(strValue);
            } catch (ParseException ex){
                throw new GLSValidationException(clsTagRule.getTagName(), getInvalidValueErrorCode());
            }
        
        // A type outside the handled set is a rule-setup error, not bad input, so it raises a
        // system error rather than a validation error.
        throw new GLSServerException("Failed to validate type for " + clsTagRule, 
                GLSSocketConstants.SSI_E999_SYSERROR);
    }    
}
