/*
 * Map that keeps keys in the order they were first put: values live in a HashMap and the key order
 * in a parallel ArrayList, and each mutator updates both.
 */
package com.pritatra.university.common.util;

import java.util.ArrayList;
import java.util.HashMap;

public class SequenceMap<K,V>
{
    private HashMap<K,V> mData;
    private ArrayList<K> mKeys;

    public SequenceMap()
    {
        mData = new HashMap<>();
        mKeys = new ArrayList<>();
    }

    public K getKey(int position)
    {
        // Only the upper bound is checked: a position past the end gives null, while a negative
        // one throws.
        return position < mKeys.size() ? mKeys.get(position):null;
    }

    public ArrayList<K> getKeys()
    {
        // Returns the live key list, so changing it alters the order and can put it out of step
        // with mData.
        return mKeys;
    }

    public V getObject(K key)
    {
        return mData.get(key);
    }

    public V getObject(int position)
    {
        V value = null;
        if(position < mKeys.size())
        {
            K key = mKeys.get(position);
            value = mData.get(key);
        }
        return value;
    }

    public void put(K key,V value)
    {
        mData.put(key, value);
        // Putting an existing key again replaces its value but keeps its original position.
        if(!mKeys.contains(key))
        {
            mKeys.add(key);
        }
    }

    public void remove(K key)
    {
        mData.remove(key);
        // K is a type variable, so this resolves to remove(Object): an Integer key is removed by
        // value, not used as an index.
        mKeys.remove(key);
    }

    public boolean containsKey(K key)
    {
        return mData.containsKey(key) && mKeys.contains(key);
    }

    public int size()
    {
        return Math.min(mData.size(), mKeys.size());
    }

    public void clear()
    {
        mData.clear();
        mKeys.clear();
    }
}
