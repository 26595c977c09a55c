/*
 * Mutable holder handed to the parser for one expression string. It carries the input text, the
 * label map and the information map in, and carries the built expression and an additive flag back
 * out. The constructor starts the expression as null and the flag as false, so both are meaningful
 * only after parsing.
 */
package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

class ParseObject {

    private String _str;
    private UniquelyKeyedHashMap _hashMap;
    private InformationMap _infoMap;
    private ExpressionInterface _expression;
    /**
     * Read by stringToExpression to choose the additive internal aggregation over the ordinary
     * one.
     */
    private boolean _additive;

    ParseObject(String str, UniquelyKeyedHashMap hashMap, InformationMap infoMap) {
        setStr(str);
        setHashMap(hashMap);
        setInfoMap(infoMap);
        setExpression(null);
        setAdditive(false);
    }

    void setStr(String str) {
        _str = str;
    }

    String getStr() {
        return _str;
    }

    void setHashMap(UniquelyKeyedHashMap hashMap) {
        _hashMap = hashMap;
    }

    UniquelyKeyedHashMap getHashMap() {
        return _hashMap;
    }

    void setInfoMap(InformationMap infoMap) {
        _infoMap = infoMap;
    }

    InformationMap getInfoMap() {
        return _infoMap;
    }

    void setExpression(ExpressionInterface exp) {
        _expression = exp;
    }

    ExpressionInterface getExpression() {
        return _expression;
    }

    void setAdditive(boolean val) {
        _additive = val;
    }

    boolean isAdditive() {
        return _additive;
    }
}
