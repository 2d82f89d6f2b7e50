/*
 * Tests SessionPresenter through its constructor and SessionContract.View, using a dynamic proxy
 * as the view that records the name of each method called on it. With the socket pointed at a
 * closed port and the files to send absent from disk, init and the image and file sends are each
 * expected to report failure to the view.
 */
package chat.icloudsoft.userwebchatlib.ui.session;


import chat.icloudsoft.userwebchatlib.chatserver.ChatTestBase;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionPresenterTest extends ChatTestBase {
    private final List<String> mEvents = new ArrayList<>();

    /** A view that records the name of each callback it gets. */
    private SessionContract.View view() {
        // The handler ignores the arguments, records only the method name, and returns null from
        // every call.
        return (SessionContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionContract.View.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        mEvents.add(method.getName());
                        return null;
                    }
                });
    }

    @Test
    public void aFailedConnectAndFailedUploadsReachTheView() throws Exception {
        pointSocketAtAClosedPort();
        SessionBean bean = new SessionBean();
        bean.setAttrHostNum(HOST);
        bean.setAttrUserId(CUST);
        SessionPresenter presenter = new SessionPresenter(view(), bean);
        presenter.init();
        // Pictures that are gone by the time they are uploaded: the upload itself fails.
        presenter.sendImage(new File(app.getCacheDir(), "gone.jpg"));
        presenter.sendFile(new File(app.getCacheDir(), "gone.txt"));
        await("the failures", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // containsAll ignores order, since the connect failure and the two upload failures
                // may arrive in any sequence.
                return mEvents.containsAll(Arrays.asList("onNetDisconnect", "onFailedToImageSend", "onFailedToFileSend"));
            }
        });
        presenter.onDestroy();
    }
}
