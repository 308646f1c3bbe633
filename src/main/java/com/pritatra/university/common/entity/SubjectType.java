/*
 * Subjects with Chinese display names, plus static conversions between a name and an integer code.
 */
package com.pritatra.university.common.entity;

public enum SubjectType
{
    NOT_SET("不限"),

    PHYSICS("物理"),

    CHEMISTRY("化学"),

    BIOLOGICAL("生物"),

    TECHNOLOGY("技术"),

    POLITICS("政治"),

    GEOGRAPHY("地理"),

    HISTORY("历史"),

    CHINESE("语文"),

    MATH("数学"),

    ENGLISH("外语");

    private String name;

    private SubjectType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Codes 1 to 7 cover only PHYSICS through HISTORY: CHEMISTRY's name gives 2, while any other
     * name, including null or CHINESE's, gives 0.
     */
    public static int getTypeByName(String name)
    {
        return "物理".equals(name) ? 1 : "化学".equals(name) ? 2 : "生物".equals(name) ? 3 :
                "技术".equals(name) ? 4 : "政治".equals(name) ? 5 : "地理".equals(name) ? 6 :
                        "历史".equals(name) ? 7 : 0;
    }

    /**
     * This is the inverse of getTypeByName; for example, 2 gives CHEMISTRY's name, and anything
     * outside 1 to 7 gives "".
     */
    public static String getNameByType(int type)
    {
        String[] types = new String[]{"物理", "化学", "生物", "技术", "政治", "地理","历史"};
        return (type - 1) >= 0 && (type - 1) < types.length ? types[type-1] : "";
    }
}
