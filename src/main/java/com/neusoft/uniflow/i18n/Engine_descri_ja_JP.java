/*
 * Supplies Japanese display text for engine messages as a ListResourceBundle.
 * ResourceBundle.getBundle loads this class when the base name is
 * com.neusoft.uniflow.i18n.Engine_descri and the locale is ja_JP, and it then answers getString
 * calls from the table below. The keys match the zh_CN description bundle, so callers use one key
 * set for every locale.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Engine_descri_ja_JP extends ListResourceBundle {
    /**
     * Static and final, so one table serves every instance. Row order does not matter because
     * lookups go by key, and a repeated key would keep only its last value.
     */
    static final Object[][] contents = {
        { "ACCOUNT", "口座" },
        { "INSTANCEID", "実例 ID" },
        { "ERRORSQL", "SQL ステートメント　エラー:" },
        { "ERRORDESCRIPTION", "エラー 説明:" },
        { "ERRORINFO", "エラー 情報" },
        { "ERRORROUTE", "エラー バチ:" },
        { "TEMPLATEID", "テンプレート ID" },
        { "NAME", "名前" },
        { "incorrectProp", "修正したい属性が存在していない." },
        { "incorrectBooleanValue",
          "新しい値が不正確で、選択値が \"true\" 又は \"false\"である." },
        { "engineinfo", "<UniEAP Workflow エンジン情報>\n\t" },
        { "timerinfo", "<timer エンジン情報>\n\t" },
        { "localinfo", "<ローカル情報>\n\t" },
        { "orgdsinfo", "<組織データベース情報>\n\t" },
        { "unidsinfo", "<UniEAP Workflow データベース情報>\n\t" },
        { "serverinfo", "<サーバ情報>\n\t" },
        { "rmirunning", "同じサービスが既にホストで運行されている: " },
        { "show",
          "show\t UniEAP Workflowシステム情報を表示する.\n" },
        { "set", "set\t エンジンパラメータをセットする.\n" },
        { "pause", "pause\t 一時停止する.\n" },
        { "resume", "resume\t 停止した後で、改めて運行する." },
        { "usage", "Usage:  [option]\n\nを表示する" },
        { "cmdsyntax", "命令文法が:" },
        { "version", " version\tバージョンの情報を表示する.\n" },
        { "license", " license\t許可証の情報を表示する.\n" },
        { "configall", " configall\t 詳細の情報を表示する.\n" },
        { "unids", " unids\t\tエンジンの配置を表示する.\n" },
        { "orgds", " orgds\t\t 組織データソースの配置を表示する.\n" },
        { "locale", " locale\t\t ローカルの配置を表示する.\n" },
        { "engineconfig",
          " engineconfig\t エンジンの配置を表示する.\n" },
        { "timerconfig",
          "timeconfig\t timerの配置の情報を表示する.\n" },
        { "optioninclude", "操作できる選択項目:\n" },
        { "setengineparam", "エンジンパラメータをセットする.\n" }
    };

    /**
     * ListResourceBundle calls this on the first lookup and builds its key map from these rows, so
     * a null key or value would fail at that point rather than when the class loads.
     */
    public Object[][] getContents() {
        return contents;
    }
}
