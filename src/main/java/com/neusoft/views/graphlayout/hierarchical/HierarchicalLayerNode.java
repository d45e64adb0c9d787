/*
 * Holds one level of a hierarchical layout: an ordered, growable array of graph nodes plus the
 * level's own position and size in two dimensions. Callers size the array with ensureCapacity
 * before addNode, then walk it through forward, reverse and segment iterators that re-read the
 * array and count on every step. The alignment and extent methods place nodes along one dimension
 * and store the bounding range as the level's position and size. adjustDummyNodes pulls dummy
 * nodes toward the average center of the regular ones, and buildGraph builds an HRPGraph from the
 * nodes and the start and end markers, caching it after the first call.
 */
package com.neusoft.views.graphlayout.hierarchical;

import com.neusoft.views.graphlayout.hierarchical.relpositioning.HRPGraph;

/**
 * A level of the hierarchical layout that holds its nodes in order.
 */
final class HierarchicalLayerNode extends LayoutBase
{
    /**
     * Backing array for the level's nodes; only the first nodeCount slots are in use, and it stays
     * null until ensureCapacity is called with a positive capacity.
     */
    private GraphNode[] nodes;
    /**
     * Stays -1 while no array exists, which size() reports as 0; addNode does no capacity check of
     * its own.
     */
    private int nodeCount;
    /**
     * Indexed by dimension, so only dimensions 0 and 1 are valid here and in sizes.
     */
    private float[] positions;
    private float[] sizes;
    /**
     * Recomputed only by updateChangedFlag, so it reflects the nodes as they were at that call.
     */
    private boolean changed;
    private GraphNode start;
    private GraphNode end;
    /**
     * Built on demand by buildGraph and cleared only by reset.
     */
    private HRPGraph graph;
    private int level;


    HierarchicalLayerNode(Object object, int i)
    {
        super(object, i);
        // Starts the level empty: no array, count -1, zero extent, and no start, end or graph.
        reset();
    }

    private void reset()
    {
        nodes = null;
        nodeCount = -1;
        positions = new float[2];
        positions[0] = 0.0F;
        positions[1] = 0.0F;
        sizes = new float[2];
        sizes[0] = 0.0F;
        sizes[1] = 0.0F;
        changed = false;
        start = null;
        end = null;
        graph = null;
    }

    /**
     * A first call with i <= 0 leaves the level unallocated. Growth copies only the used slots and
     * the array never shrinks; for example, a 4-slot array holding 3 nodes grown to 6 keeps those
     * 3 at indices 0 to 2.
     */
    void ensureCapacity(int i)
    {
        if(nodes == null)
        {
            if(i > 0)
            {
                nodes = new GraphNode[i];
                nodeCount = 0;
            }
        } else
        if(i > nodes.length)
        {
            GraphNode agraphnode[] = nodes;
            nodes = new GraphNode[i];
            for(int j = 0; j < nodeCount; j++)
                nodes[j] = agraphnode[j];

        }
    }

    /**
     * Requires room from an earlier ensureCapacity; otherwise the array access fails.
     */
    void addNode(GraphNode graphnode)
    {
        nodes[nodeCount++] = graphnode;
    }

    /**
     * Returns the internal array itself, including any unused slots past size().
     */
    GraphNode[] getNodes()
    {
        return nodes;
    }

    /**
     * The iterator reads the array and count through the static accessors on each call, so it sees
     * nodes added later. seek jumps to the node's stored index, which matches its slot only while
     * indices equal array positions, as renumber(0, false) makes them; the next call to next then
     * returns that node.
     */
    NodeIterator iterator()
    {
        if(nodes != null)
            return new NodeIterator() {

                int index;

                public void seek(GraphNode graphnode)
                {
                    if(graphnode != null)
                        index = graphnode.getIndex();
                }

                public boolean hasNext()
                {
                    return index < nodeCountOf(HierarchicalLayerNode.this);
                }

                public GraphNode next()
                {
                    return nodesOf(HierarchicalLayerNode.this)[index++];
                }

                {
                    index = 0;
                }
            };
        else
            return new NodeIterator() {

                public void seek(GraphNode graphnode)
                {
                }

                public boolean hasNext()
                {
                    return false;
                }

                public GraphNode next()
                {
                    return null;
                }
            };
    }

    /**
     * Walks from the last used slot down to slot 0; seek works as in iterator, so after seek the
     * next node returned is the sought one and iteration continues toward lower slots.
     */
    NodeIterator reverseIterator()
    {
        if(nodes != null)
            return new NodeIterator() {

                int index;

                public void seek(GraphNode graphnode)
                {
                    if(graphnode != null)
                        index = graphnode.getIndex();
                }

                public boolean hasNext()
                {
                    return index >= 0;
                }

                public GraphNode next()
                {
                    return nodesOf(HierarchicalLayerNode.this)[index--];
                }

                    
                {
                    index = nodeCountOf(HierarchicalLayerNode.this) - 1;
                }
            };
        else
            return new NodeIterator() {

                public void seek(GraphNode graphnode)
                {
                }

                public boolean hasNext()
                {
                    return false;
                }

                public GraphNode next()
                {
                    return null;
                }
            };
    }

    int size()
    {
        return (nodeCount > 0)?nodeCount:0;
    }

    /**
     * No check against nodeCount, so indices past the used slots return null or fail.
     */
    GraphNode getNode(int i)
    {
        return nodes[i];
    }

    /**
     * Chains the per-node horizontal segment iterators into one, skipping nodes whose count is
     * zero. current becomes null once every node is exhausted, which is what hasNext tests.
     */
    SegmentIterator hSegmentIterator()
    {
        if(nodes != null)
            return new SegmentIterator() {

                private SegmentIterator findNext()
                {
                    do
                    {
                        if(index >= nodeCountOf(HierarchicalLayerNode.this))
                            return null;
                        // index is advanced before returning, so the next search resumes after
                        // this node.
                        if(nodesOf(HierarchicalLayerNode.this)[index++].getHSegmentCount() > 0)
                            return nodesOf(HierarchicalLayerNode.this)[index - 1].hSegmentIterator();
                    } while(true);
                }

                public boolean hasNext()
                {
                    return current != null;
                }

                // Advances to the next node's iterator as soon as the current one runs out, so
                // hasNext stays accurate without looking ahead.
                public Segment next()
                {
                    Segment segment = current.next();
                    if(!current.hasNext())
                        current = findNext();
                    return segment;
                }

                public void remove()
                {
                    throw new RuntimeException("HSegmentIterator.remove() in Level Segment Iterator");
                }

                int index;
                SegmentIterator current;

                
                {
                    index = 0;
                    current = findNext();
                }
            };
        else
            return new SegmentIterator() {

                public boolean hasNext()
                {
                    return false;
                }

                public Segment next()
                {
                    return null;
                }

                public void remove()
                {
                }
            };
    }

    /**
     * Same chaining as hSegmentIterator, but over each node's vertical segments.
     */
    SegmentIterator vSegmentIterator()
    {
        if(nodes != null)
            return new SegmentIterator() {

                private SegmentIterator findNext()
                {
                    do
                    {
                        if(index >= nodeCountOf(HierarchicalLayerNode.this))
                            return null;
                        if(nodesOf(HierarchicalLayerNode.this)[index++].getVSegmentCount() > 0)
                            return nodesOf(HierarchicalLayerNode.this)[index - 1].vSegmentIterator();
                    } while(true);
                }

                public boolean hasNext()
                {
                    return current != null;
                }

                public Segment next()
                {
                    Segment segment = current.next();
                    if(!current.hasNext())
                        current = findNext();
                    return segment;
                }

                public void remove()
                {
                    throw new RuntimeException("HSegmentIterator.remove() in Level Segment Iterator");
                }

                int index;
                SegmentIterator current;

                
                {
                    index = 0;
                    current = findNext();
                }
            };
        else
            return new SegmentIterator() {

                public boolean hasNext()
                {
                    return false;
                }

                public Segment next()
                {
                    return null;
                }

                public void remove()
                {
                }
            };
    }

    void setPosition(int i, float f)
    {
        positions[i] = f;
    }

    float getPosition(int i)
    {
        return positions[i];
    }

    void setSize(int i, float f)
    {
        sizes[i] = f;
    }

    float getSize(int i)
    {
        return sizes[i];
    }

    /**
     * Largest node size in dimension i; returns 0 for an empty level, and negative sizes never
     * beat the initial 0.
     */
    float maxExtent(int i)
    {
        float f = 0.0F;
        for(NodeIterator nodeiterator = iterator(); nodeiterator.hasNext();)
        {
            float f1 = nodeiterator.next().getSize(i);
            if(f1 > f)
                f = f1;
        }

        return f;
    }

    /**
     * Places nodes in the band [f, f1] along dimension i: j = -1 aligns to the start, 0 centers, 1
     * aligns to the end, and any other j leaves regular nodes where they are. Dummy nodes follow
     * their own alignment flags instead of j. With f = 0, f1 = 10 and a node of size 4, centering
     * gives 0.5 * (10 - 4) = 3.
     */
    void alignNodes(int i, float f, float f1, int j)
    {
        float f2 = f;
        float f3 = f1;
        for(NodeIterator nodeiterator = iterator(); nodeiterator.hasNext();)
        {
            GraphNode graphnode = nodeiterator.next();
            if(graphnode.isDummy())
            {
                if(graphnode.isAlignedToEnd())
                    graphnode.setPosition(i, f1 - graphnode.getSize(i));
                else
                if(graphnode.isAlignedToStart())
                    graphnode.setPosition(i, f);
                else
                    graphnode.setPosition(i, 0.5F * ((f + f1) - graphnode.getSize(i)));
            } else
            {
                switch(j)
                {
                default:
                    break;

                case -1: 
                    graphnode.setPosition(i, f);
                    break;

                case 0:
                    graphnode.setPosition(i, 0.5F * ((f + f1) - graphnode.getSize(i)));
                    break;

                case 1:
                    graphnode.setPosition(i, f1 - graphnode.getSize(i));
                    break;
                }
            }
            // The level's extent is the band widened by any node outside it; a node at 12 with
            // size 4 makes the extent run from 0 to 16, giving size 16.
            float f4 = graphnode.getPosition(i);
            if(f4 < f2)
                f2 = f4;
            float f5 = graphnode.getPosition(i) + graphnode.getSize(i);
            if(f5 > f3)
                f3 = f5;
        }

        setPosition(i, f2);
        setSize(i, f3 - f2);
    }

    /**
     * Like alignNodes, except regular nodes go through moveTo instead of setPosition and dummy
     * nodes are always centered in the band.
     */
    void alignNodesWithOffset(int i, float f, float f1, int j)
    {
        float f2 = f;
        float f3 = f1;
        for(NodeIterator nodeiterator = iterator(); nodeiterator.hasNext();)
        {
            GraphNode graphnode = nodeiterator.next();
            if(graphnode.isDummy())
            {
                graphnode.setPosition(i, 0.5F * ((f + f1) - graphnode.getSize(i)));
            } else
            {
                switch(j)
                {
                default:
                    break;

                case -1: 
                    graphnode.moveTo(i, f);
                    break;

                case 0:
                    graphnode.moveTo(i, 0.5F * ((f + f1) - graphnode.getSize(i)));
                    break;

                case 1:
                    graphnode.moveTo(i, f1 - graphnode.getSize(i));
                    break;
                }
            }
            float f4 = graphnode.getPosition(i);
            if(f4 < f2)
                f2 = f4;
            float f5 = graphnode.getPosition(i) + graphnode.getSize(i);
            if(f5 > f3)
                f3 = f5;
        }

        setPosition(i, f2);
        setSize(i, f3 - f2);
    }

    /**
     * Both bounds start at 0, so the extent always includes the origin; nodes spanning 5 to 9 and
     * 12 to 15 give position 0 and size 15.
     */
    void computeExtent(int i)
    {
        if(size() == 0)
        {
            setPosition(i, 0.0F);
            setSize(i, 0.0F);
        } else
        {
            float f = 0.0F;
            float f1 = 0.0F;
            for(NodeIterator nodeiterator = iterator(); nodeiterator.hasNext();)
            {
                GraphNode graphnode = nodeiterator.next();
                float f2 = graphnode.getPosition(i);
                if(f2 < f)
                    f = f2;
                float f3 = graphnode.getPosition(i) + graphnode.getSize(i);
                if(f3 > f1)
                    f1 = f3;
            }

            setPosition(i, f);
            setSize(i, f1 - f);
        }
    }

    // Returns the float maximum when no regular, non-fixed node exists.
    float averageCoordinate()
    {
        // Sums the centers in the level dimension as a double and divides by the count of regular,
        // non-fixed nodes; centers 10 and 20 give 15.
        double d = 0.0D;
        int i = 0;
        NodeIterator nodeiterator = iterator();
        int j = getContext().getLevelDimension();
        while(nodeiterator.hasNext()) 
        {
            GraphNode graphnode = nodeiterator.next();
            if(!graphnode.isDummy() && !graphnode.isFixed())
            {
                d += graphnode.getCenter(j);
                i++;
            }
        }
        if(i > 0)
            return (float)(d / (double)i);
        else
            return (3.402823E+038F);
    }

    /**
     * Relies on averageCoordinate's sentinel: with no average every dummy node is reset. Otherwise
     * each dummy node whose range has a fixed endpoint, or does not contain the average, is reset;
     * the rest move to the average in the level dimension and to the range's matching coordinate
     * in the orthogonal dimension.
     */
    void adjustDummyNodes()
    {
        float f = averageCoordinate();
        NodeIterator nodeiterator = iterator();
        if(f == (3.402823E+038F))
        {
            while(nodeiterator.hasNext()) 
            {
                GraphNode graphnode = nodeiterator.next();
                if(graphnode.isDummy())
                    graphnode.resetPosition();
            }
        } else
        {
            LayoutContext layoutcontext = getContext();
            int i = layoutcontext.getOrthogonalDimension();
            int j = layoutcontext.getLevelDimension();
            while(nodeiterator.hasNext()) 
            {
                GraphNode graphnode1 = nodeiterator.next();
                if(graphnode1.isDummy())
                {
                    // The range is recomputed before use, since earlier moves may have changed the
                    // endpoints it depends on.
                    graphnode1.computeRange();
                    NodeRange noderange = graphnode1.getRange();
                    if(noderange.getSource().isFixed() || noderange.getTarget().isFixed())
                        graphnode1.resetPosition();
                    else
                    if(!noderange.contains(f))
                    {
                        graphnode1.resetPosition();
                    } else
                    {
                        graphnode1.setPosition(i, noderange.coordinateAt(f));
                        graphnode1.setPosition(j, f);
                    }
                }
            }
        }
    }

    /**
     * True when any node has a group index of 0 or more; the loop stops at the first such node.
     */
    void updateChangedFlag()
    {
        NodeIterator nodeiterator = iterator();
        changed = false;
        while(nodeiterator.hasNext() && !changed)
            if(nodeiterator.next().getGroupIndex() >= 0)
                changed = true;
    }

    boolean isChanged()
    {
        return changed;
    }

    /**
     * Gives nodes consecutive indices from i. With flag set, a skipped node keeps its index but
     * the counter steps back, so the next node shares it: from 0, nodes A, B (skipped) and C get
     * 0, 1 and 1.
     */
    void renumber(int i, boolean flag)
    {
        NodeIterator nodeiterator = iterator();
        int j = i;
        for(; nodeiterator.hasNext(); j++)
        {
            GraphNode graphnode = nodeiterator.next();
            graphnode.setIndex(j);
            if(flag && graphnode.isSkipped())
                j--;
        }

    }

    HRPGraph getGraph()
    {
        return graph;
    }

    /**
     * Adds each node to a new HRPGraph through the context, then initializes it with the HRP nodes
     * for start and end, or null where a marker is unset. After the first call the cached graph is
     * returned unchanged, even if the nodes changed since.
     */
    HRPGraph buildGraph()
    {
        if(graph == null)
        {
            LayoutContext layoutcontext = getContext();
            graph = new HRPGraph();
            NodeIterator nodeiterator = iterator();
            // The loop body is empty; each node is added in the update clause.
            for(; nodeiterator.hasNext(); layoutcontext.addToGraph(nodeiterator.next(), graph));
            GraphNode graphnode = getStart();
            GraphNode graphnode1 = getEnd();
            graph.init(graphnode == null ? null : layoutcontext.toHRPNode(graphnode), graphnode1 == null ? null : layoutcontext.toHRPNode(graphnode1));
        }
        return graph;
    }

    int getLevel()
    {
        return level;
    }

    void setLevel(int i)
    {
        level = i;
    }

    GraphNode getStart()
    {
        return start;
    }

    /**
     * Refuses a non-null node that is already the end, while null is always accepted, so these
     * setters never make start and end the same node.
     */
    void setStart(GraphNode graphnode)
    {
        if(graphnode != end || graphnode == null)
            start = graphnode;
    }

    GraphNode getEnd()
    {
        return end;
    }

    /**
     * The mirror of setStart: refuses a non-null node that is already the start.
     */
    void setEnd(GraphNode graphnode)
    {
        if(graphnode != start || graphnode == null)
            end = graphnode;
    }

    /**
     * Static accessors through which the anonymous iterators read the outer level's current count
     * and array at each step.
     */
    static int nodeCountOf(HierarchicalLayerNode hierarchicallayernode)
    {
        return hierarchicallayernode.nodeCount;
    }

    static GraphNode[] nodesOf(HierarchicalLayerNode hierarchicallayernode)
    {
        return hierarchicallayernode.nodes;
    }

}
