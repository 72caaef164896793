package cn.dordator.shequ.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import standin.RealTabHost;

/** Verifying the xiaoqu address: the way chosen, the address form with the served recipient, the file page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserVerifyTest {

    private StartSteps steps;

    @After
    public void stopServer() {
        if (steps != null) {
            steps.server.stop();
        }
    }

    @Test
    public void theAddressFormIsFilledCheckedAndHandedToTheFilePage() throws Exception {
        steps = new StartSteps(new File(UserVerifyTest.class.getResource("/answers/user").toURI()));
        steps.launch();
        MainActivity main = steps.confirmAndOpenMain();
        LoginSteps.signIn(steps, main);
        // the args the related xiaoqus' verify action puts
        Map<String, Object> args = new HashMap<>();
        args.put("xq_id", 3101);
        args.put("xq_name", "served xiaoqu one");
        args.put("xq_building", "1");
        args.put("xq_room", "101");
        args.put("xq_moving", false);
        Activity verify = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.VERIFY));
        verify.findViewById(R.id.ll_file_verify).performClick();
        Activity address = steps.follow(verify);
        EditText recipient = address.findViewById(R.id.edt_recipients);
        assertTrue(steps.waitFor(() -> "served recipient".equals(recipient.getText().toString()), Duration.ofSeconds(10)));
        assertEquals("served xiaoqu one", ((EditText) address.findViewById(R.id.edt_xq_name)).getText().toString());
        assertEquals("101", ((EditText) address.findViewById(R.id.edt_room_num)).getText().toString());

        ((EditText) address.findViewById(R.id.edt_building_num)).setText("");
        address.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入楼栋", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.edt_building_num)).setText("2");
        address.findViewById(R.id.btn_submit).performClick();
        Activity file = steps.follow(address);
        assertEquals(SimpleBackPage.VERIFYFILE.getValue(), file.getIntent().getIntExtra(LsSimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals("served recipient", file.getIntent().getStringExtra("realname"));
        assertEquals("2", file.getIntent().getStringExtra("building"));
        assertEquals(3101, file.getIntent().getIntExtra("xiaoqu_id", -1));
    }
}
