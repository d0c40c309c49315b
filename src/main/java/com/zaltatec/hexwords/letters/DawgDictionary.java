package com.zaltatec.hexwords.letters;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

// This implementation uses a static edge table for all nodes and some tricks to reduce memory
// usage
public class DawgDictionary {

  private static final String LOG_TAG = DawgDictionary.class.getSimpleName();

  private Resources resources;
  private int dawgCacheResourceId;
  private Node root;

  public DawgDictionary(Resources resources, int dawgCacheResourceId) {
    this.resources = resources;
    this.dawgCacheResourceId = dawgCacheResourceId;
  }

  /* Does this dictionary contain word? */
  public boolean contains(String word) {
    return root.contains(word);
  }

  /* Returns the number of words in the dictionary */
  public int size() {
    return root.countTerminals();
  }

  /** Returns string of all A-Z letters that could follow word as queried by this dictionary, or ""*/
  public String getValidNextLetters(String prefix) {
    Node lastNode = root.followString(prefix);
    return lastNode == null ? "" : lastNode.getChildrenString();
  }

  public boolean isLoaded() {
    return root != null;
  }

  /* Load finished dictionary structure from a cached prebuilt DAWG */
  public void load() {
    long startTime = System.nanoTime();
    int edgeTable[] = null;
    int edgeTableIndex;
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(
          resources.openRawResource(dawgCacheResourceId)));
      // Read size of edge table
      edgeTableIndex = 0;
      // The first line holds the table length, which must count slot 0 as well as every edge line
      // that follows.
      edgeTable = new int[Integer.parseInt(in.readLine())];
      // Slot 0 stands for the shared terminal node, so edge lines fill from index 1 and their
      // positions match the node indexes that edges point to.
      edgeTable[edgeTableIndex++] = 0;
      // Read the edge table
      String line;
      while ((line = in.readLine()) != null) {
        edgeTable[edgeTableIndex++] = stringToEdgeValue(line);
      }
      in.close();

    } catch (IOException e) {
      Log.e(LOG_TAG, "Error while loading dictionary.", e);
    }
    // Parse the edge table as a finished dictionary DAWG
    // Start out with a single terminal node at index 0
    Map<Integer, Node> nodes = new HashMap<Integer, Node>();
    Queue<Node> unexploredNodes = new LinkedList<Node>();
    Node terminalNode = new Node();
    terminalNode.setIsTerminal(true);
    terminalNode.setEdgeTableIndex(0);
    // The terminal node is registered but never queued, so edges pointing to index 0 reuse it and
    // it is never parsed as edges.
    nodes.put(0, terminalNode);
    // Next node at edge table index 1 is the root
    root = new Node();
    // The root's edges begin at index 1, the first edge line in the file.
    root.setEdgeTableIndex(1);
    nodes.put(1, root);
    unexploredNodes.add(root);
    // Starting with the root, explore all nodes
    while (unexploredNodes.size() > 0) {
      Node node = unexploredNodes.remove();
      List<Edge> children = new ArrayList<Edge>();
      edgeTableIndex = node.getEdgeTableIndex();
      // Explore sibling edges until new node start detected
      Edge edge = new Edge(edgeTable[edgeTableIndex], nodes, unexploredNodes);
      children.add(edge);
      while (++edgeTableIndex < edgeTable.length) {
        // Building an Edge registers and queues its target node, so the entry that ends the scan
        // also registers its target; that node is found in the map when its owner is parsed.
        edge = new Edge(edgeTable[edgeTableIndex], nodes, unexploredNodes);
        if (edge.isNodeStart()) {
          break;
        } else {
          children.add(edge);
        }
      }
      // Nodes are keyed by table index, so shared suffixes become one Node and each node is parsed
      // only once.
      node.setChildren(children);
    }
    Log.i(LOG_TAG, "Loaded " + size() + " words in "
        + (System.nanoTime() - startTime) / 1000000 + "ms.");
  }

  /* Converts from externally-readable String format to internal 32-bit int format.
   * External format: label at 0, '*' at 2 if isNodeStart, '*' at 3 if isTerminalNode, nodeIndexNum from 5
   * Internal format: labelIndex 5 : isNodeStart 1 : isTerminalNode 1 : _Unused 1 : nodeIndexNum 24 */
  private int stringToEdgeValue(String stringEdge) {
    // Example: line "C **·12" (with any character at 4) packs to (2<<27)+(1<<26)+(1<<25)+12 =
    // 369098764. Labels from 'Q' up set the sign bit, which Edge undoes with >>>. Node indexes
    // must stay below 2^24 or they run into the flag bits.
    final int terminalNodeBitOffset = 25;
    final int isNodeStartBitOffset = 26;
    final int letterIndexBitOffset = 27;
    int edgeValue = 0;
    char label = stringEdge.charAt(0);
    boolean isNodeStart = stringEdge.charAt(2) == '*';
    boolean isTerminalNode = stringEdge.charAt(3) == '*';
    int nodeIndexNum = Integer.parseInt(stringEdge.substring(5));
    // Pack data into a single int
    edgeValue += (isTerminalNode ? 1 : 0) << terminalNodeBitOffset;
    edgeValue += (isNodeStart ? 1 : 0) << isNodeStartBitOffset;
    edgeValue += (label - 'A') << letterIndexBitOffset;
    edgeValue += nodeIndexNum;
    return edgeValue;
  }

  public static class Edge {
    private Node node;
    private char label;
    private boolean isNodeStart;

    /**
     * The terminal flag is read only when a node index is seen for the first time; later edges to
     * that index keep the first setting.
     */
    public Edge(int data, Map<Integer, Node> nodes, Queue<Node> unexploredNodes) {
      // Upper 5 bits are the label index (A-Z=0..25)
      label = (char) ((data >>> 27) + 'A');
      // 6th MSB is flag for first edge of a node, used in parsing logic
      isNodeStart = ((data >>> 26) & 0x01) != 0;
      // Lower 24 bits are the pointer address of the next node
      int nodeIndex = data & 0x00ffffff;
      // Set pointer to address, adding node to search queue if new
      Node existingNode = nodes.get(nodeIndex);
      if (existingNode != null) {
        node = existingNode;
      } else {
        // Next bit is terminal node flag
        boolean isTerminal = ((data >>> 25) & 0x01) != 0;
        node = new Node();
        node.setIsTerminal(isTerminal);
        node.setEdgeTableIndex(nodeIndex);
        nodes.put(nodeIndex, node);
        unexploredNodes.add(node);
      }
    }

    public Node getNode() {
      return node;
    }

    public boolean isNodeStart() {
      return isNodeStart;
    }
  }

  public static class Node {
    private boolean isTerminal;
    private Edge[] children;
    private int edgeTableIndex;

    public Node() {
      children = new Edge[26];
      isTerminal = false;
      edgeTableIndex = -1;
    }

    // Each edge is stored at the index of its label in the alphabet
    public void setChildren(List<Edge> children) {
      for (Edge child : children) {
        // Labels must be A-Z; a 5-bit label index of 26 to 31 would fall outside this array.
        this.children[child.label - 'A'] = child;
      }
    }

    public void setIsTerminal(boolean isTerminalNode) {
      this.isTerminal = isTerminalNode;
    }

    public void setEdgeTableIndex(int index) {
      this.edgeTableIndex = index;
    }

    public int getEdgeTableIndex() {
      return edgeTableIndex;
    }

    public boolean contains(String word) {
      // Matching is exact and case-sensitive: lowercase letters fall outside the A-Z slots and
      // miss. This requires load() first, since root is null until then.
      if (word.length() == 0) {
        return isTerminal;
      }
      char firstLetter = word.charAt(0);
      boolean containsWord = false;
      Edge edge = getEdge(firstLetter);
      if (edge != null) {
        Node node = edge.getNode();
        containsWord = node.contains(word.substring(1));
      }
      return containsWord;
    }

    /**
     * This counts paths to terminal nodes, not nodes, so a shared suffix counts once per word that
     * ends through it. Shared subgraphs are walked again each time.
     */
    public int countTerminals() {
      int terminals = 0;
      if (isTerminal) {
        terminals++;
      }
      Edge edge;
      for (int index = 0; index < children.length; index++) {
        if ((edge = children[index]) != null) {
          terminals += edge.getNode().countTerminals();
        }
      }
      return terminals;
    }

    public Node followString(String word) {
      if (word.length() == 0) {
        return this;
      } else {
        char firstLetter = word.charAt(0);
        Node followed = follow(firstLetter);
        return followed != null ? followed.followString(word.substring(1)) : null;
      }
    }

    private Node follow(char letter) {
      Edge edge = getEdge(letter);
      return edge == null ? null : edge.getNode();
    }

    private Edge getEdge(char letter) {
      int index = letter - 'A';
      if (index >= 0 && index < 26) {
        return children[index];
      } else {
        return null;
      }
    }

    /**
     * Letters come out in alphabetical order. A prefix of "" yields the letters that can start a
     * word.
     */
    public String getChildrenString() {
      String children = "";
      for (int index = 0; index < this.children.length; index++) {
        if (this.children[index] != null) {
          children += (char) ('A' + index);
        }
      }
      return children;
    }
  }
}
