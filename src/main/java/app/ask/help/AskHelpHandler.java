/*
 * Static, stateless entry point taking a question id, a helpful flag, a reason and a reason list
 * for an ask listener.
 */
package app.ask.help;

import cn.dordator.shequ.features.ask.support.AskHelpPresenter;

import java.util.List;

public final class AskHelpHandler {
    public static void handleAskResult(AskHelpPresenter.OnAskHandleListener listener, int questionId, boolean isHelpful, String reason, List reasons) {}
}
