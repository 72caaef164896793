/*
 * Wraps a map of string-keyed parameters for passing events. The no-argument constructor leaves
 * params null until setParams is called.
 */
package cn.dordator.shequ.bean;

import java.util.Map;

public class EventBusCommonBean {
    /**
     * Keeps the caller's map itself, not a copy.
     */
    public EventBusCommonBean(Map<String, Object> params) {
        this.params = params;
    }

    public EventBusCommonBean() {

    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String,Object> params;



}
