package gls.common.validate;

/**
 * Class for representing rule for each tag
 * One tag must have a name, and optional expected type and/or value.
 * If present, alternative and/or additional tag and its values can 
 * be mapped using clsOrTag and clsAndTag respectively
 */
public class TagRule {
    /** What version of source file? [ID] */
    static final String TagRule_ID = "$Id: TagRule.java 38474 2015-04-15 14:25:37Z devuser $";

    private final String strName;
    private Class clzType;
    private Object objValue;
    private TagRule clsAlternativeTag;
    private TagRule clsAdditionalTag;
    
    /**
     * Constructor for tag that is mandatory but no other characteristics. 
     * @param strTagName name of tag
     */
    public TagRule(String strTagName){
        this.strName = strTagName;
    }
    /**
     * Constructor for tag that is mandatory and has expected type.
     * @param strTagName name of tag
     * @param clzExpectedType expected type of tag (Double, Float etc.)
     */
    public TagRule(String strTagName, Class clzExpectedType){
        this.strName = strTagName;
        this.clzType = clzExpectedType;
    }
    /**
     * Constructor for tag that is mandatory and has expected value.
     * The expected type is taken from the class of the value.
     * @param strTagName name of tag
     * @param objExpectedValue expected value of tag
     */    
    public TagRule(String strTagName, Object objExpectedValue){
        this.strName = strTagName;
        // The type is taken from the value's runtime class, so the value must not be null. A value
        // passed as an int literal becomes Integer, and matching input is then parsed as Integer.
        this.clzType = objExpectedValue.getClass();
        this.objValue = objExpectedValue;
    }
    /**
     * Helper method to chain related tags with "OR" relationship.
     * If this tag fails to validate, tag specified in clsOrTag
     * will be also checked.
     * @param clsOrTag related tag with OR relationship
     * @return clsOrTag
     */
    public TagRule or(TagRule clsOrTag){
        // Returns the argument, not this, so a chain like a.or(b).and(c) attaches c to b. Calling
        // or again replaces the earlier alternative rather than adding to it.
        this.clsAlternativeTag = clsOrTag;
        return clsOrTag;
    }

    /**
     * Helper method to chain related tags with "AND" relationship.
     * This tag and tag specified in clsAndTag must both
     * validate before the chain is valid.
     * @param clsAndTag related tag with AND relationship
     * @return clsAndTag
     */    
    public TagRule and(TagRule clsAndTag){
        // Same return rule as or: the next call in a chain applies to clsAndTag, and a repeated
        // call overwrites the earlier AND rule.
        this.clsAdditionalTag = clsAndTag;
        return clsAndTag;
    }    
    
    public String getTagName(){
        return this.strName;
    }
    
    public Class getType(){
        return this.clzType;
    }
    
    public Object getValue(){
        return this.objValue;
    }
    
    public TagRule getAlternativeTag(){
        return this.clsAlternativeTag;
    }
    
    public TagRule getAdditionalTag(){
        return this.clsAdditionalTag;
    }
    
    @Override
    public int hashCode(){
        int hash = 7;
        // Hashes every field, including the linked rules, so the hash walks the whole chain. A
        // rule that links back to itself would recurse without end here, in equals and in
        // toString.
        hash = 67 * hash + (this.strName != null ? this.strName.hashCode() : 0);
        hash = 67 * hash + (this.clzType != null ? this.clzType.hashCode() : 0);
        hash = 67 * hash + (this.objValue != null ? this.objValue.hashCode() : 0);
        hash = 67 * hash + (this.clsAlternativeTag != null ? this.clsAlternativeTag.hashCode() : 0);
        hash = 67 * hash + (this.clsAdditionalTag != null ? this.clsAdditionalTag.hashCode() : 0); 
        return hash;        
    }
    
    @Override
    public boolean equals(Object obj){
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final TagRule other = (TagRule)obj;
        if ((this.strName == null)?(other.strName != null):!this.strName.equals(other.strName))
            return false;
        // Class objects are compared by identity first, so two null types count as equal.
        if ((this.clzType != other.clzType) && 
                ((this.clzType == null) || !this.clzType.equals(other.clzType)))
            return false;
        if (this.objValue != other.objValue && 
                ((this.objValue == null) || !this.objValue.equals(other.objValue)))
            return false;
        if (this.clsAlternativeTag != other.clsAlternativeTag && 
                ((this.clsAlternativeTag == null) || !this.clsAlternativeTag.equals(other.clsAlternativeTag)))
            return false;     
        if (this.clsAdditionalTag != other.clsAdditionalTag && 
                ((this.clsAdditionalTag == null) || !this.clsAdditionalTag.equals(other.clsAdditionalTag)))
            return false;        
        return true;
    }
    
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder("Tag[")
            .append("Name:").append(this.strName)
            .append("|Type:").append(this.clzType)
            .append("|Value:").append(this.objValue);
        // The AND branch is printed before the OR branch, which follows the order validateTagRule
        // tries them in.
        if (this.clsAdditionalTag != null)
            sb.append("|AND:[").append(this.clsAdditionalTag).append(']');
        if (this.clsAlternativeTag != null)
            sb.append("|OR:[").append(this.clsAlternativeTag).append(']');
        sb.append(']');
        return sb.toString();
    }
}
