/*
 * Holds a start and end int, a description and a drawable id; toString prints all four fields,
 * quoting only desc.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

public class MatchBean {
    public int start;
    public int end;
    public String desc;
    public int drawable_id;

    @Override
    public String toString() {
        return "MatchBean{" +
                "start=" + start +
                ", end=" + end +
                ", desc='" + desc + '\'' +
                ", drawable_id=" + drawable_id +
                '}';
    }
}
