package cn.dordator.shequ.features.ask;

import android.view.View;

import cn.dordator.shequ.utils.CustomClickableSpan;

public class AskQuestionDetailFragment$8$1 extends CustomClickableSpan {
    public final AskQuestionDetailFragment$8 this$1;

    public AskQuestionDetailFragment$8$1(AskQuestionDetailFragment$8 outer, int i) {
        super(i);
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        // The click only acts when the presenter exists and the badge was built with type 80; any
        // other type leaves the span clickable but inert.
        if (AskQuestionDetailFragment.getPresenter(this.this$1.this$0) != null && this.this$1.val$type == 80) {
            AskQuestionDetailFragment.getPresenter(this.this$1.this$0).checkUserIdentity();
        }
    }
}
