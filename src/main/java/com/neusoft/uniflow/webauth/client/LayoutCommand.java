/*
 * Runs a one-off hierarchical auto-layout of the view's graphic, then moves and resizes the view
 * to fit the result. It then puts the graphic's previous layout object back, so later layouts are
 * unaffected.
 */
package com.neusoft.uniflow.webauth.client;

import com.neusoft.graphics.basic.AbstractCommand;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;
import com.neusoft.graphics.layout.Layout;
import com.neusoft.uniflow.graphlayout.NWProcHierarchicalLayout;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/** 
 * 
 * 流程图布局
 */
final class LayoutCommand extends AbstractCommand
{
    final MonitorApplet applet;
    LayoutCommand(MonitorApplet applet, String name, GraphicEditor editor, boolean enabled)
    {
        super(name, editor, enabled);
        this.applet = applet;
    }

    public void execute()
    {
        GraphicView view = view();
        Graphic graph = view.graphic();

        // 布局情報取り込み
        Layout layout = graph.getLayout();

        // 新布局で自動计算布局
        graph.setLayout(new NWProcHierarchicalLayout(graph));

        graph.layout();

        // 表示範囲設定
        AffineTransform transform = view.getTransform();

        Rectangle bound = graph.getBounds();
        // Pre-concatenating this offset puts the bounds' top-left at the view origin, e.g. scale
        // 2, translate 10, bound.x 30: 30 maps to 70, the offset is -70, so it lands at 0.
        transform.preConcatenate(AffineTransform.getTranslateInstance(-bound.x * transform.getScaleX()
            - transform.getTranslateX(), -bound.y * transform.getScaleY() - transform.getTranslateY()));
        view.setTransform(transform);

        // grow(1, 1) widens each side by one, adding 2 to width and height.
        bound.grow(1, 1);
        view.setSize(bound.getSize());

        // 布局情報戻る
        graph.setLayout(layout);
    }
}
