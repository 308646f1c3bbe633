package com.pritatra.university.common.entity.major;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * A major category. The rows are seeded from the asset major_category.json, and update()
 * writes a category by its categoryId. A category without an id is used as a list header.
 */
public class MajorCategory extends SugarRecord
{
    @Unique
    private String categoryId;
    private String name;
    // 1 bachelor, 2 technical.
    private int level;

    public MajorCategory()
    {
    }

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
