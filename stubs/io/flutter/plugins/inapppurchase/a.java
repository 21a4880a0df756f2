// Stands in for the in-app purchase plug-in's purchases callback: it keeps the result and list it
// was answered with, which the plug-in hands on to the app's engine.
package io.flutter.plugins.inapppurchase;

import billing.ResultInfo;

import java.util.List;

public class a {

    public ResultInfo result;
    public List<?> list;

    public void a(ResultInfo result, List<?> list) {
        this.result = result;
        this.list = list;
    }
}
