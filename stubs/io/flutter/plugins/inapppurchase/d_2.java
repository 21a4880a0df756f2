// Stands in for the in-app purchase plug-in's billing callbacks: each keeps the last result and
// payload it was answered with, which the plug-in hands on to the app's engine.
package io.flutter.plugins.inapppurchase;

import billing.ResultInfo;

import java.util.List;

public class d_2 {

    public ResultInfo result;
    public Object payload;

    private void answer(ResultInfo result, Object payload) {
        this.result = result;
        this.payload = payload;
    }

    public void h(ResultInfo result, List<?> list) {
        answer(result, list);
    }

    public void b(ResultInfo result) {
        answer(result, null);
    }

    public void g(ResultInfo result, Object payload) {
        answer(result, payload);
    }

    public void c(ResultInfo result) {
        answer(result, null);
    }

    public void a(ResultInfo result) {
        answer(result, null);
    }

    public void e(ResultInfo result, Object payload) {
        answer(result, payload);
    }

    public void d(ResultInfo result, Object payload) {
        answer(result, payload);
    }
}
