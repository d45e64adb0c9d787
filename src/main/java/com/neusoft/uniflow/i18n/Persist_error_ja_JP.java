/*
 * Japanese persistence error messages that getBundle selects for Locale ja_JP. Several entries,
 * such as 10000 and 10016, keep English text.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Persist_error_ja_JP extends ListResourceBundle {
    /**
     * Of the Persist_error tables shown, this one alone supplies codes 10013, 10014 and 10015.
     * Those codes therefore resolve only when this bundle is in the lookup chain.
     */
    static final Object[][] contents = {
            {"10000", "System error in intializing"},
            {"10001", "適当なクラスが見つからない"},
            {"10002", "データソースとのつながりにエラーが発生する"},
            {"10003", "データベース情報の取得にエラーが発生する"},
            {"10004", "事務提出モデルのセットにエラーが発生する"},
            {"10005", "事務ロールバックにエラーが発生する"},
            {"10006", "事務提出にエラーが発生する"},
            {"10007", "事務開始にエラーが発生する"},
            {"10008", "statementの作成にエラーが発生する"},
            {"10009", "statementのクローズにエラーが発生する"},
            {"10010", "sql語句の実行にエラーが発生する "},
            {"10011", "結果セットのクローズにエラーが発生する"},
            {"10012", "結果セットの操作にエラーが発生する"},
            {"10013", "ログの書きにエラーが発生する"},
            {"10014", "無効の引数"},
            {"10015", "failed to connection org datasource."},
            {"10016", "Invild column index"},
            {"10105", "データベースシステム問題"},
            {"20004", "invalid connection"}
    };

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
