/*
 * Province is a City persisted by Sugar ORM, with a municipality flag and a list of cities that
 * @Ignore keeps out of its table. Saving or updating first stamps each held city with this
 * province's code and updates it, then persists the province itself. getCities prefers the held
 * list.
 */
package com.pritatra.university.common.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class Province extends City
{
    private boolean isMunicipality;

    @Ignore
    private List<City> cities;

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public boolean isMunicipality()
    {
        return isMunicipality;
    }

    public void setIsMunicipality(boolean isMunicipality)
    {
        this.isMunicipality = isMunicipality;
    }

    public List<City> getCities()
    {
        // A null or empty list falls back to querying the city table by this province's code.
        return (cities != null && cities.size() > 0) ? cities :
                SugarRecord.findWithQuery(City.class,"select * from city where province = ?",code);
    }

    @Override
    public long save()
    {
        saveCities();
        return super.save();
    }

    private void saveCities()
    {
        if(cities != null && cities.size() > 0)
        {
            for(City city : cities)
            {
                city.setProvince(code);
                city.update();
            }
        }
    }

    @Override
    public long update()
    {
        saveCities();
        return super.update();
    }
}
