/*
 * Rebuilds SocketMessageBean objects through the bean's Parcel constructor and makes unfilled
 * arrays of the requested size for array reads.
 */
package vs.runtime.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.cocos.vs.core.SocketMessageBean;

public final class SocketMessageBeanCreator implements Parcelable.Creator<SocketMessageBean> {

        public SocketMessageBean createFromParcel(Parcel parcel) {
            return new SocketMessageBean(parcel);
        }

        public SocketMessageBean[] newArray(int size) {
            return new SocketMessageBean[size];
        }


}
