package com.pritatra.university.common.entity.plan;

/**
 * The parameters a wish plan was made with.
 */
public class WishplanParams
{
    private Params param;

    public WishplanParams()
    {
    }

    public Params getParam()
    {
        return param;
    }
}
