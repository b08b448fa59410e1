package com.minetia.aquapets.utilities;

import java.util.Map;

public interface IntMapSource {
    public Map<String, Integer> getValues();
    public void setSelection(int value);
}
