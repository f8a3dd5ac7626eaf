/*
 * Holds string identifiers for channels, one constant per channel, plus CHANNEL_ARRAY, which
 * groups every one of them. A name and its value often differ, for example MYAPP is "yyb" and
 * DANGLE is "downjoy". Code that compares a channel string, such as one read from the manifest or
 * passed to NorbetroKeyData.InitSDK, must therefore match the value, not the name.
 */
package com.norbetro.analysis.sdk;

public class NorbetroChannel {

    /**
     * The array sits above the constants yet holds their real values, not nulls, because each
     * constant is a static final String set from a literal, a compile-time constant that Java
     * inlines. Every constant declared below appears here exactly once and no two share a value,
     * so a new channel needs both a constant and an entry here to be part of this list.
     */
    public static String[] CHANNEL_ARRAY = {
            NorbetroChannel._360, NorbetroChannel._4399, NorbetroChannel.IGAME,
            NorbetroChannel.ANZHI, NorbetroChannel.BAIDU, NorbetroChannel.DANGLE,
            NorbetroChannel.GUOPAN, NorbetroChannel.GIONEE, NorbetroChannel.LENOVO,
            NorbetroChannel.MEIZU, NorbetroChannel.SIJIU, NorbetroChannel.YIGUO,
            NorbetroChannel.YOUYI, NorbetroChannel.JINJIA, NorbetroChannel.MYAPP,
            NorbetroChannel.MZW, NorbetroChannel.OPPO, NorbetroChannel.PAPA,
            NorbetroChannel.UC, NorbetroChannel.VIVO, NorbetroChannel.HUAWEI,
            NorbetroChannel.WANDOUJIA, NorbetroChannel.XIAOMI, NorbetroChannel.NORBETRO,
            NorbetroChannel.EWAN, NorbetroChannel.DROI, NorbetroChannel.COOLPAD,
            NorbetroChannel.ICC, NorbetroChannel.YOUWAN, NorbetroChannel._07073,
            NorbetroChannel.QUANMIN, NorbetroChannel.QIANBAO, NorbetroChannel.XIAOYAO,
            NorbetroChannel.SHUNWANG, NorbetroChannel.KAOPU, NorbetroChannel.JULE,
            NorbetroChannel.QUICK, NorbetroChannel.TT, NorbetroChannel.JFSC,
            NorbetroChannel.LEHAIHAI, NorbetroChannel.AFW, NorbetroChannel._7U,
            NorbetroChannel.YESHEN, NorbetroChannel._17173, NorbetroChannel.LVAN,
            NorbetroChannel.YOUXIA, NorbetroChannel.KUNDA,
            NorbetroChannel.ZHENGYOU, NorbetroChannel.SHUOWAN,
            NorbetroChannel.QIXIAZI, NorbetroChannel.CHOUCHOU,
            NorbetroChannel.KUAIFA, NorbetroChannel.BINGQIONG,
            NorbetroChannel.LONGYUE, NorbetroChannel.SOGOU,
            NorbetroChannel.WYH, NorbetroChannel.ITOOLS,
            NorbetroChannel.LEYOU, NorbetroChannel._91WAN,
            NorbetroChannel.HAIMA, NorbetroChannel.LE,
            NorbetroChannel.YOUKU, NorbetroChannel.AIQIYI,
            NorbetroChannel.PPTV, NorbetroChannel.TOUTIAO,
            NorbetroChannel.XINLANG, NorbetroChannel.ZHANGYUE,
            NorbetroChannel.XIAOQI, NorbetroChannel.SHANYOU,
            NorbetroChannel.JUFENG, NorbetroChannel.SHUWAN,
            NorbetroChannel.MUMAYI, NorbetroChannel.YAOWANG,
            NorbetroChannel.YINGYONGHUI, NorbetroChannel._8868,
            NorbetroChannel.XIANXIA, NorbetroChannel.YIQIWAN
    };

    public static final String LEYOU = "leyou";
    public static final String HAIMA = "haima";

    /**
     * The value "yyb" differs from the name; JINJIA, YIGUO, YOUWAN, QUANMIN, DANGLE and YOUYI
     * below also hold values that differ from their names.
     */
    public static final String MYAPP = "yyb";

    /**
     * The value "le" is also a prefix of "leyou" and "lehaihai", so matching channels by prefix
     * instead of by equality would mix these up.
     */
    public static final String LE = "le";
    public static final String AIQIYI = "aiqiyi";
    public static final String JFSC = "jfsc";
    public static final String KUNDA = "kunda";
    public static final String SHUOWAN = "shuowan";
    public static final String CHOUCHOU = "chouchou";
    public static final String BINGQIONG = "bingqiong";
    public static final String GUOPAN = "guopan";

    /**
     * The value drops the name's leading zero and is "7073". That is also the string an Integer
     * meta-data value of 7073 becomes after the String.valueOf conversion in NorbetroKeyData.
     */
    public static final String _07073 = "7073";
    public static final String _17173 = "17173";
    /**
     * A digit-only value like this one can come from an Integer NORBETRO_CHANNEL meta-data entry:
     * 360 becomes "360" and equals this constant.
     */
    public static final String _360 = "360";
    public static final String _4399 = "4399";
    /**
     * The U is upper case, so an exact, case-sensitive comparison will not match "7u".
     */
    public static final String _7U = "7U";
    public static final String _8868 = "8868";
    public static final String _91WAN = "91wan";

    public static final String AFW = "afw";
    public static final String JINJIA = "yj";
    public static final String YIGUO = "yg";
    public static final String SIJIU = "sijiu";
    public static final String SOGOU = "sogou";
    public static final String WYH = "wyh";
    public static final String MUMAYI = "mumayi";
    public static final String YAOWANG = "yaowang";
    public static final String XIAOQI = "xiaoqi";
    public static final String ZHANGYUE = "zhangyue";
    public static final String SHANYOU = "shanyou";
    public static final String JUFENG = "jufeng";
    /**
     * Named SHUWAN but holds "shunwan", while SHUNWANG below holds "sw"; choose between them by
     * value, not by how alike the names look.
     */
    public static final String SHUWAN = "shunwan";

    public static final String TOUTIAO = "toutiao";
    public static final String XINLANG = "xinlang";
    public static final String PPTV = "pptv";
    public static final String YOUKU = "youku";

    public static final String EWAN = "ewan";
    public static final String DROI = "droi";
    public static final String COOLPAD = "coolpad";
    public static final String ICC = "icc";
    public static final String YOUWAN = "youqu";
    public static final String QUANMIN = "qm";
    public static final String QIANBAO = "qianbao";
    public static final String XIAOYAO = "xiaoyao";
    public static final String SHUNWANG = "sw";
    public static final String KAOPU = "kaopu";
    public static final String JULE = "jule";
    public static final String QUICK = "quick";
    public static final String TT = "tt";
    public static final String LEHAIHAI = "lehaihai";
    public static final String YESHEN = "yeshen";
    public static final String LVAN = "lvan";
    public static final String ZHENGYOU = "zhengyou";
    public static final String QIXIAZI = "qixiazi";
    public static final String KUAIFA = "kuaifa";


    public static final String LONGYUE = "longyue";
    public static final String YOUXIA = "youxia";
    public static final String YIQIWAN = "yiqiwan";

    public static final String ITOOLS = "itools";
    public static final String XIANXIA = "xianxia";
    public static final String YINGYONGHUI = "yingyonghui";


    public static final String NORBETRO = "norbetro";
    public static final String WANDOUJIA = "wandoujia";
    public static final String MEIZU = "meizu";
    public static final String HUAWEI = "huawei";
    public static final String LENOVO = "lenovo";
    public static final String XIAOMI = "xiaomi";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String DANGLE = "downjoy";
    public static final String UC = "uc";
    public static final String MZW = "mzw";
    public static final String YOUYI = "yysc";
    public static final String BAIDU = "baidu";
    /**
     * The value is mixed case, "iGame", so a case-sensitive equals check needs exactly this
     * casing.
     */
    public static final String IGAME = "iGame";
    public static final String PAPA = "papa";
    public static final String GIONEE = "gionee";
    public static final String ANZHI = "anzhi";
}
