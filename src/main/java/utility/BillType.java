/*
 * Holds the numeric ids the bill service uses for each bill type, 29 to 37, and turns an id into
 * its display name, which ServicePU puts in notification titles.
 */
package utility;

public class BillType {
    /**
     * Typeall, -1, has no case below, so getTypeOfint gives ??? for it, as for any unknown id.
     */
    public static final int Typeall=-1;
    public static final int Typedf=29;
    public static final int Typerq=30;
    public static final int Typesf=31;
    public static final int Typedx=32;
    public static final int Typell=33;
    public static final int Typegjj=34;
    public static final int Typesb=35;
    public static final int Typeds=36;
    public static final int Typessb=37;

    public static String getTypeOfint(int Typeid){
        String x;
        // For example, 31 gives 水费查询 and 37 gives 市社保.
        switch (Typeid) {
            case Typedf :
                x="电费查询";
                break;
            case Typerq :
                x="燃气费查询";
                break;
            case Typesf :
                x="水费查询";
                break;
            case Typedx :
                x="电信话费";
                break;
            case Typell :
                x="流量查询";
                break;
            case Typegjj :
                x="公积金";
                break;
            case Typesb :
                x="省社保";
                break;
            case Typeds :
                x="电视费查询";
                break;
            case Typessb :
                x="市社保";
                break;
            default :
                x="???";
                break;
        }
        return x;
    }
}
