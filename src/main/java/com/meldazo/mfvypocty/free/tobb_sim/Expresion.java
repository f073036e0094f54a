/*
 * Parses an infix formula string into a tree of SimNode objects and evaluates it. Parsing runs in
 * three steps in createExpresion: preprocessing splits the text into operand, operator and bracket
 * nodes, createPostFix reorders them into postfix with a stack, and createTree builds the tree
 * from the end of that list. The tokenizer keeps its state in the instance fields expected and
 * mode, which preprocessing resets and close reads and changes. Evaluation and the leaf and
 * variable queries all delegate to the root node.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class Expresion {
    private SimNode root;
    
    public Expresion(SimNode root) {
        this.root = root;
    }
    
    public Expresion(String str) {
        root = createExpresion(str);
    }
    
    /**
     * Prints each stage to standard output and returns the root without storing it; the String
     * constructor is what stores it.
     */
    public SimNode createExpresion(String str) {
        System.out.println("Eqpress "+str);
        List<SimNode> before = preprocessing(str);
        System.out.println("Eqpress1 "+before);
        List<SimNode> postFix = createPostFix(before);
        System.out.println("Eqpress2 "+postFix);
        // The one-element array lets every recursive call share and move the same cursor, starting
        // at the last postfix element.
        SimNode root = createTree(postFix, new int[]{postFix.size()-1});
        System.out.println("Eqpress3 "+root);
        return root;
    }

    public double evalf(Map<String, Double> formulaVar) {
        return root.evalf(formulaVar);
    }

    /**
     * Reads the postfix list backwards: the node at pos is the operator or leaf, and its arity
     * says how many subtrees to build from the elements before it. Operands come out last first,
     * so for "a-b" with postfix a b - the node "-" gets b added before a.
     */
    private SimNode createTree(List<SimNode> postFix, int[] pos) {
        SimNode act = postFix.get(pos[0]);
        FuncNode f = act.getFunc();
        int valence = f!=null ? f.getArita() : 0;
        pos[0]--;
        for(int i=0; i<valence; i++) {
            act.add(createTree(postFix, pos));
        }
        return act;
    }

    /**
     * An operator waits on the stack until an incoming operator of lower or equal priority, a
     * closing bracket or the end of input pops it.
     */
    private List<SimNode> createPostFix(List<SimNode> before) {
        //TODO check parenthesis
        List<SimNode> postFix = new ArrayList<>();
        Stack<SimNode> stck = new Stack<>();
        
        for(SimNode siN : before) {
            if(siN.isExpresion()) {
                postFix.add(siN);
            } else if(siN.isBracketStart()) {
                stck.push(siN);
            } else if(siN.isBracketEnd()) {
                // Pops back to the matching "(" and drops it; an unmatched ")" empties the stack
                // and peek throws EmptyStackException.
                while(! stck.peek().isBracketStart()){
                    postFix.add(stck.pop());
                }
                stck.pop();
            } else {
                FuncNode actF = (FuncNode)siN;
                // A one-operand operator comes before its operand, so it pops nothing.
                while(!stck.isEmpty() && actF.getArita() != 1) {
                    FuncNode top = (FuncNode)stck.peek();
                    // Popping on equal priority makes operators of the same priority group from
                    // the left; "^" pops none of its own, so it groups from the right.
                    if(top!=null && (actF.getPriority() < top.getPriority() || actF.getPriority() == top.getPriority() && !actF.getName().equals("^"))) {
                        postFix.add(stck.pop());
                    } else {
                        break;
                    }
                }
                stck.push(actF);
            }
        }
        // Leftover operators go out top first, so "a^b^c" ends as a b c ^ ^.
        while(! stck.isEmpty()) {
            postFix.add(stck.pop());
        }
        return postFix;
    }

    public SimNode getRoot() {
        return root;
    }

    public void setRoot(SimNode root) {
        this.root = root;
    }
    
    
    private static final byte OPEN_NONE = 0;
    private static final byte OPEN_DIGIT = 1;
    private static final byte OPEN_STRING = 2;
    /**
     * OPERATION shares its value with OPEN_STRING, but the two are only ever compared with
     * different fields.
     */
    private static final byte OPERATION = 2;
    private static final byte EXPRESION = 1;
    private byte expected = EXPRESION;
    private byte mode = OPEN_NONE;
    
    /**
     * Reads one character at a time, building numbers and names in act and closing them when an
     * operator, a bracket or the end of input is reached.
     */
    private List<SimNode> preprocessing(String in) {
        boolean digit;
        StringBuilder act = new StringBuilder();
        List<SimNode> result = new ArrayList<>();
        
        expected = EXPRESION;
        mode = OPEN_NONE;
        for(int i=0; i<in.length(); i++) {
            char c = in.charAt(i);
            digit = Character.isDigit(c) || c == '.';
            // A sign at the start or right after * or / is kept as part of the next token. For
            // example "-3*-x" gives "-3", "*" and "-x". A sign that is the last character, that
            // stands before "(", or whose token is the base of a power, as in "-x^2", stays an operator.
            if((c=='-' || c=='+') && i!=in.length()-1 && in.charAt(i+1)!='(' && !in.substring(i+1).matches("[^-+*/^()]*\\^.*")) {
                if(i==0) {
                    act.append(c);
                    continue;
                } else if('*' == in.charAt(i-1) || '/' == in.charAt(i-1)) {
                    act.append(c);
                    continue;
                }
            }
            if(c=='-' || c=='+' || c=='*' || c=='/' || c=='^' ) {
                // Closing first puts the pending operand ahead of the operator.
                if(mode != OPEN_NONE) {
                    close(result, act.toString());
                    act = new StringBuilder();
                    mode = OPEN_NONE;
                }
                // An operator where an operand is expected, such as the leading "-" in "-(a)",
                // becomes a one-operand operator.
                if(expected == EXPRESION) {
                    result.add(new BasicOperant(c, 1));
                } else {
                    result.add(new BasicOperant(c));
                }
                expected = EXPRESION;                    
            } else if(c=='(') {
                if(mode != OPEN_NONE) {
                    close(result, act.toString());
                    act = new StringBuilder();
                    mode = OPEN_NONE;
                }
                if(expected==OPERATION) { // implicit multiplication, e.g. 2(a)
                    result.add(new BasicOperant('*'));
                }
                result.add(new BracketNode(c));
                expected = EXPRESION;
            } else if(c==')') {
                if(mode != OPEN_NONE) {
                    close(result, act.toString());
                    act = new StringBuilder();
                    mode = OPEN_NONE;
                }
                result.add(new BracketNode(c));
                // A closing bracket ends an operand, so a following "(" gets an implied "*".
                expected = OPERATION;
            } else {// digit or letter
                if(mode== OPEN_NONE) {
                    if(digit) {
                        mode = OPEN_DIGIT;
                    } else {
                        mode = OPEN_STRING;
                    }
                } else if(mode == OPEN_DIGIT && !digit) {
                    close(result, act.toString());
                    act = new StringBuilder();
                    result.add(new BasicOperant('*'));
                    mode = OPEN_STRING;
                }
                act.append(c);
                // Only the last token needs closing here; earlier ones are closed by the operator
                // or bracket that ends them.
                if(i==in.length()-1 && mode != OPEN_NONE) {
                    close(result, act.toString());
                }
            }
        }
        return result;
    }
    
    /**
     * Turns the finished text into a node by the current mode and sets what the next token must
     * be.
     */
    private void close(List<SimNode> result, String str) {
        if(mode==OPEN_DIGIT) {
            result.add(new ConstantNode(str));
            expected = OPERATION;
        } else { //OPEN_STRING
            // A known function name gets priority 4 and expects its argument next; a sign before
            // one becomes a one-operand operator. Other names that start with a letter, or with a
            // sign and then a letter, become variables.
            if(isFunction(str)) {
                result.add(new FuncNode(str, 4));
                expected = EXPRESION;
            } else if((str.charAt(0)=='+' || str.charAt(0)=='-') && isFunction(str.substring(1))) {
                result.add(new BasicOperant(str.charAt(0), 1));
                result.add(new FuncNode(str.substring(1), 4));
                expected = EXPRESION;
            } else if(isVarible(str)) {
                result.add(new VaribleNode(str));
                expected = OPERATION;
            } else {
                // Reached by names whose first character is neither a letter nor a sign before a
                // letter.
                result.add(new ConstantNode(str));// e2
                expected = OPERATION;
            }
        }
    }

    private boolean isVarible(String str) {
        // A leading sign is skipped, so "-x" counts as a variable while "-" alone does not.
        if(str.length()>1 && ( str.charAt(0)=='+' || str.charAt(0)=='-' ) ) {
            return Character.isAlphabetic(str.charAt(1));
        }
        return Character.isAlphabetic(str.charAt(0));
    }

    private boolean isFunction(String str) {
        // A non-negative index from getFuncInt marks a known function name.
        int i = BasicFunction.getFuncInt(str);
        return i >=0;
    }
    
    @Override
    public String toString() {
        return root.toString();
    }

    public List<SimNode> getLeavesSimNode(boolean variables) {
        List<SimNode> result = new ArrayList<>();
        return root.getLeaves(result, variables);
    }

    /**
     * Collects the names from root.getVariables into a set, so each name appears once.
     */
    public Set<String> getDemandedConstants() {
        Set<String> vars = new HashSet<>();
        root.getVariables(vars);
        return vars;
    }

}
