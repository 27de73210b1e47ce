/*
 * Gson shapes for event parameter JSON; valueType indexes ValueType, so 0 means Number and 1
 * String.
 */
package jp.garvazo.pandaanddog.analyze;

import java.util.List;

class AnalyzeDefine {
    enum ValueType {
        Number,
        String
    }

    class EventParamData {
        List<EventParam> paramList;
    }

    class EventParam {
        String key;
        int valueType;
        int valueNumber;
        String valueString;
    }
}
