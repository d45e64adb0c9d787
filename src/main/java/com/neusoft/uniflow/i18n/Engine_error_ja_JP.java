/*
 * Maps engine error codes to Japanese messages for locale ja_JP, with Engine_error as the parent
 * bundle. Several entries still carry English text. Codes missing from this table, such as 10144,
 * are answered by the parent in English.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Engine_error_ja_JP extends ListResourceBundle {
    /**
     * ListResourceBundle reads this table once, on the first lookup, to build its key map.
     */
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * The blank lines between rows have no effect, because only the key/value pairs count. Each
     * key must stay a string that matches the code callers pass, since a key that differs by even
     * one character falls through to the parent bundle.
     */
    static final Object[][] contents = {
        { "10050", "Engine have not started." },
        { "10101", "フローを作成する権限がない" },
        { "10102", "フロー実例状態が異常である" },
        { "10103", "ノード実例状態が異常である" },
        { "10104", "ワークアイテム実例状態が異常である" },
        { "10105", "データベースシステム問題" },
        { "10106", "システムエラー" },
        { "10107", "間違ったワークアイテムマック" },
        { "10108", "間違ったノードマック" },
        { "10109", "間違ったフロー実例マック" },
        { "10110", "並行ノード内部がロールバックできない" },
        { "10111", "ロールバックできないことでフローを改めて開始させる" },
        { "10112", "間違ったフローテンプレートマック" },
        { "10113", "子ワークアイテムはロールバックの権限がない" },
        { "10114", "同期子フローの削除にエラーが発生する" },
        
        { "10115", "ユーザアカウントが存在しない" },
        
        { "10117", "組織ユニットが存在しない" },
        { "10118", "役割が存在しない" },
        { "10120", "ノードは取扱者がいない" },
        { "10121", "伝送線の取得にエラーが発生する" },
        { "10122", "条件説明にエラーが発生する" },
        { "10123", "データフォーマットが間違っている" },
        { "10124", "相関データが存在しない" },
        { "10125", "相関データがセットされない" },
        { "10126", "フローの作成者が存在しない" },
        { "10127", "ノードタイプが間違って、その操作には許可できない" },
        { "10128", "子フローが再起動できない" },
        { "10129", "システムロジックが間違っている" },
        { "10130", "前置条件に合わない" },
        { "10131", "後置条件に合わない" },
        { "10132", "フローが終了ノードに達しない" },

        { "10133", "アクティブ状態にあるワークアイテムが存在する" },
        { "10134", "情報引数が間違っている" },
        { "10135", "The state of activity is not running" },
        { "10140", "フローテンプレートが非合法である" },
        { "10141", "hadn't set the participant on activity" },
        { "10142", "Need creator role." },
        { "10150", "Can Not Get The Next Acts." },
        { "10151", "Application Not Found." }
    };
}
