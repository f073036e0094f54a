/*
 * Represents an arithmetic expression as a tree of nodes. Each node has a type code, a name
 * (number text, variable, operator symbol or function name) and a coefficient that scales its
 * value. Binary operators keep the right operand at child index 0 and the left at index 1, which
 * evalf, createPolynomial and both string renderers rely on. plus, minus and mul fold matching
 * leaves or wrap operands in a new operator node, and evalf computes a double from variable
 * values. findDivision must run before deepMulti, since it marks the path deepMulti follows. The
 * exponent rewrites and the LaTeX renderer change nodes in place.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

import com.meldazo.mfvypocty.free.Entry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// creates order in which functions should be called
//  binary tree
public class SimNode {
    /**
     * Type codes stored in type; for the bracket codes evalf returns 0 and mul returns null.
     */
    public static final byte CONSTANT=0, OPERANT=1, VARIBLE=2, FUNCTION=3, BRACKET_START=4,BRACKET_END=5;
    /**
     * Operands in reverse order: index 0 is the right operand and index 1 the left; functions and
     * unary operators use index 0 alone.
     */
    private List<SimNode> children = new ArrayList<>();
    /**
     * Set by findDivision: this node itself when it is the "/" operator, otherwise the child whose
     * subtree holds that division; deepMulti compares it by identity and clears it.
     */
    private SimNode nextToDivision;
    private byte type;
    private String name;
    /**
     * Multiplier of the node's value in evalf and getNumber; for constants made from a double it
     * holds the whole value.
     */
    private double coeff = 1;

    /**
     * Numeric constants built this way keep name "1" and put the value in coeff, e.g. new
     * SimNode(2.5) evaluates as 1 * 2.5; mul and the LaTeX renderer test for that name.
     */
    public SimNode(double number) {
        coeff = number;
        name = "1";
        type = CONSTANT;
    }

    /**
     * For variables and constants a leading sign moves into coeff: "-x" gives name "x" and coeff
     * -1, while "+3" gives name "3" and coeff 1.
     */
    public SimNode(String name , byte type) {
        this.name = name;
        this.type = type;
        if(type == VARIBLE || type == CONSTANT){
            if( name.charAt(0) == '+')
                this.name = name.substring(1);
            else if ( name.charAt(0) == '-'){
                this.name = name.substring(1);
                coeff *= -1;
            }
        }
    }
    /**
     * Shallow copy without children; coeff is assigned after construction so the copy keeps the
     * exact value rather than one re-derived from the name.
     */
    public SimNode simpleCopy() {
        SimNode rtn = new SimNode(name, type);
        rtn.coeff = this.coeff;
        rtn.nextToDivision = this.nextToDivision;
        return rtn;
    }
    public void add(SimNode x){
        children.add(x);
    }
    public void add(SimNode x,int index){
        children.add(index,x);
    }

    /**
     * With equal names and no children the coefficients are summed into this node, which is changed
     * and returned.
     * Otherwise a new "+" node holds a, uncopied, at index 0 and a copy of this at index 1, i.e.
     * this + a.
     */
    public SimNode plus(SimNode a) {
        // Folding needs equal names and two leaves, e.g. 2x plus 3x puts coeff 5 on this same
        // node, which is changed rather than copied.
        if(name.equals(a.name) && children.isEmpty() && a.children.isEmpty()){
            coeff += a.coeff;
            return this;
        }
        SimNode rtn = new SimNode("+", OPERANT);
        rtn.add(a);
        rtn.add(this.deepCopy());
        return rtn;
    }

    /**
     * Same folding as plus but with a difference: x minus 3x leaves coeff -2 on this node.
     * Otherwise a becomes the right operand and a copy of this the left, so the node reads this -
     * a.
     */
    public SimNode minus(SimNode a) {
        if(name.equals(a.name) && children.isEmpty() && a.children.isEmpty()) {
            coeff -= a.coeff;
            return this;
        }
        SimNode rtn = new SimNode("-", OPERANT);
        rtn.add(a);
        rtn.add(this.deepCopy());
        return rtn;
    }

    /**
     * Two numeric constants fold into one, e.g. coeff 2 times coeff 3 gives 6. Returns null when
     * this is a bracket node.
     */
    public SimNode mul(SimNode a) {
        // Both are plain numbers from SimNode(double): 2 times 3 becomes a new constant with coeff
        // 6.
        if(type == CONSTANT && name.equals(a.name) && name.equals("1")){
            SimNode rtn = new SimNode(a.coeff * coeff);
            return rtn;
        }
        // A plain number times anything scales a copy of the other side, e.g. 3 times x gives a
        // copy of x with coeff 3.
        if(name.equals("1")){
            SimNode rtn = a.deepCopy();
            rtn.coeff *= coeff ;
            return rtn;
        }else if(a.name.equals("1")){
            SimNode rtn = this.deepCopy();
            rtn.coeff *= a.coeff;
            return rtn;
        }
        // General case: a new "*" node with copies, a as the right operand and this as the left.
        if(type == CONSTANT || type == VARIBLE || type == OPERANT || type == FUNCTION){
            SimNode rtn = new SimNode("*", OPERANT);
            rtn.add(a.deepCopy());
            rtn.add(this.deepCopy());
            return rtn;
        }
        return null;
    }
    public boolean isManipulator(){
        return (type == OPERANT || type == FUNCTION) ;
    }
    public boolean isBracketStart(){
        return type == BRACKET_START ;
    }
    public boolean isBracketEnd(){
        return type == BRACKET_END ;
    }
    public boolean isExpresion(){
        return (type == CONSTANT || type == VARIBLE) ;
    }
    public boolean isMulOrDivede(){
        if(type == OPERANT)
            return name.equals("*") || name.equals("/") ;
        return false;
    }
    /**
     * Operator and function nodes are cast to FuncNode; leaves and brackets give null.
     */
    public FuncNode getFunc(){
        if (isManipulator()){
            return (FuncNode) this;
        }else
            return null;
    }

    /**
     * Debug text: the coefficient in braces when not 1, then the name, then each child after ">"
     * in storage order, so a "+" node with children 3 and x prints "+>3>x".
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        if( this.coeff != 1)
            sb.append("{"+coeff+"}");
        sb.append(this.name);
        for( SimNode child:children){
            sb.append(">");
            sb.append(child.toString());
        }
        return sb.toString();
    }


    /**
     * Evaluates recursively; names must hold every variable in the tree, because a missing entry
     * unboxes null and throws NullPointerException.
     */
    public double evalf(Map<String,Double> names){
        double rtn = 0;
        switch (type){
            case CONSTANT:return Double.valueOf(name)*coeff;
            case OPERANT:{
                // Child 0 is the right operand; with a single child the operator is applied as
                // unary.
                double right=children.get(0).evalf(names);
                if(children.size()==1)
                    return BasicOperant.expressBasic(name,right)*coeff;
                double left=children.get(1).evalf(names);
                return BasicOperant.expressBasic(name,left,right)*coeff;
            }
            case VARIBLE: return names.get(name)*coeff;
            case FUNCTION: return BasicFunction.evalf(this.name,children.get(0).evalf(names))*coeff;
        }
        return rtn;
    }
    /**
     * Collects variable leaves when variles is true, otherwise constant leaves, descending through
     * operator and function nodes; the given list is filled and returned.
     */
    public List<SimNode> getLeaves(List<SimNode> toAdd,boolean variles){
        if(variles && type==VARIBLE)
            toAdd.add(this);
        else if(!variles && type == CONSTANT)
            toAdd.add(this);
        else if(type != VARIBLE && type != CONSTANT){
            for(SimNode node:children){
                node.getLeaves(toAdd,variles);
            }
        }
        return toAdd;
    }
    /**
     * A constant's name parsed as a number times coeff; a name that doesn't parse, such as "x",
     * gives NaN, which createPolynomial checks.
     */
    public double getNumber(){
        double rtn=Double.NaN;
        try {
            rtn = Double.valueOf(name) * coeff;
        }catch (Exception e) {}
        return  rtn;
    }
    /**
     * Negates in place and returns this so it can be chained, as createPolynomial does for a unary
     * minus.
     */
    public SimNode multMinus(){
        coeff *= -1;
        return this;
    }

    /**
     * Builds a polynomial in the variable called name. This changes the tree: a unary "-" flips
     * its child's coeff.
     */
    public Polynomial createPolynomial(String name){
        // Stays null for "/" and other unlisted operators, for functions and for brackets.
        Polynomial rtn = null;
        switch (type){
            case CONSTANT: {
                // A numeric constant becomes a number polynomial; a non-numeric one is wrapped as
                // a copied node with 0.
                double number = getNumber();
                if(!Double.isNaN(number))
                    rtn = new Polynomial(number, name, true);
                else
                    rtn = new Polynomial(this.simpleCopy(),0,name);
                break;
            }
            case OPERANT: {
                switch (this.name){
                    case "*": {
                        // Child 1 is the left factor, so this computes left times right.
                        Polynomial right = children.get(0).createPolynomial(name);
                        rtn = Polynomial.mul(children.get(1).createPolynomial(name), right);
                        break;
                    }
                    case "^":{
                        // The exponent (child 0, coeff included) must be numeric, at least 0 and
                        // within 0.00001 above a whole number: 3.000001 gives 3, while 2.5 or
                        // 2.99999 throw.
                        double numberExpon = children.get(0).getNumber();
                        int intExpon;
                        if(Double.isNaN(numberExpon) || numberExpon < 0)
                            throw new PolynomiaINotPositiveInteger();
                        else{
                            intExpon = (int) numberExpon;
                            if((numberExpon - intExpon)>0.00001)
                                throw new PolynomiaINotPositiveInteger();
                        }
                        rtn = Polynomial.pow(children.get(1).createPolynomial(name),intExpon);
                        break;
                    }
                    case "+": {
                        // A single child is a unary plus, passed through unchanged.
                        if(this.children.size() == 1)
                            rtn = children.get(0).createPolynomial(name);
                        else
                            rtn = Polynomial.plus(children.get(0).createPolynomial(name),children.get(1).createPolynomial(name));
                        break;
                    }
                    case "-":{
                        if(this.children.size() == 1)
                            rtn = children.get(0).multMinus().createPolynomial(name);
                        else{
                            // Binary minus: the left operand (child 1) minus the right (child 0).
                            Polynomial right = children.get(0).createPolynomial(name);
                            rtn = Polynomial.minus(children.get(1).createPolynomial(name),right);
                            System.out.println("Poly nothing "+rtn+" " +this);
                        }
                    }
                }
                break;
            }
            case VARIBLE:{
                // Only the requested variable is passed with 1 and its coeff as a constant node;
                // other variables are copied and passed with 0, like non-numeric constants.
                if(this.name.equals(name)){
                    rtn = new Polynomial(new SimNode(coeff),1,name);
                }else
                    rtn =  new Polynomial(this.simpleCopy(),0,name);
            }
        }
        // Leaves already hold their coefficient; an operator's own one is carried over here.
        if(rtn!=null && type == OPERANT && coeff != 1){
            rtn.mul(coeff);
        }
        System.out.println("Poly nothing2 "+rtn+" " +this);
        return rtn;
    }

    /**
     * Recursive copy of the subtree, so in-place changes to the copy, such as deepMulti or the
     * exponent rewrites, do not reach the original.
     */
    public SimNode deepCopy() {
        SimNode rtn = simpleCopy();
        if(children.size()==0)
            return rtn;
        // The copied reference still points into the original tree (this node or an old child),
        // which deepMulti compares by identity, so it is cleared.
        rtn.nextToDivision = null;
        for(SimNode node:children){
            rtn.add(node.deepCopy());
        }
        return rtn;
    }

    public String getName() {
        return name;
    }

    /**
     * Depth-first search in storage order (right operand first) for the first "/" operator. Each
     * node on the path records which child leads there and the "/" node points to itself; returns
     * that node, or null when there is none.
     */
    public SimNode findDivision()
    {
        if(type == OPERANT && name.equals("/")){
            nextToDivision =this;
            return this;
        }
        for(SimNode node:children) {
            SimNode found = node.findDivision();
            if(found != null) {
                nextToDivision = node;
                return found;
            }
        }
        return null;
    }

    public SimNode deepMulti(SimNode multi) {
        // At the marked division: returns its numerator (child 1) in place of the "/" node,
        // dropping the denominator.
        if(nextToDivision == this) { // we are at divison point
            return children.get(1); //devidend
        }
        // No marker below: the result is a new product or folded constant from mul, and this node
        // is not changed.
        if(nextToDivision == null){ // no division is down
            return this.mul(multi);
        }
        //someof our children does have division somewhere deep
        boolean merge = type == OPERANT && name.equals("*");
        // Powers on the path are rejected before any child is changed.
        if(name.equals("^"))
            throw new UnsupportedOperationException("^ We can do that yet");

        List<SimNode> newChindren = new ArrayList<>();
        for(SimNode node:children){
            // For "*" the factor on the division path is the one rewritten, since scaling one
            // factor scales the product; other operators send every child through, e.g. (a/b) + c
            // with multi b becomes a + c*b.
            if(node == nextToDivision || !merge ){
                newChindren.add(node.deepMulti(multi));
            }else {
                newChindren.add(node);
            }
        }
        // With new children and a cleared marker, a later deepMulti treats this node as
        // division-free and multiplies it through mul.
        children = newChindren;
        nextToDivision = null;
        return this;
    }

    /**
     * Structural equality: type, name and exact coeff must match and children are compared
     * pairwise in order, so x + 2 and 2 + x differ, as do new SimNode(2) and a constant named "2".
     */
    public boolean sameValue(SimNode fed) {
        if(type == fed.type && name.equals(fed.name) &&  fed.coeff == coeff){
            if (fed.children.size() != children.size())
                return false;
            else{
                for(int i=0;i<fed.children.size();i++){
                    if(!children.get(i).sameValue(fed.children.get(i))){
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public SimNode getChidren(int index) {
        return children.get(index);
    }

    /**
     * Adds each variable name in the subtree; repeats collapse in the set.
     */
    public void getVariables(Set<String> vars){
        if(this.type == VARIBLE){
            vars.add(name);
        }else {
            for(SimNode node : children)
                node.getVariables(vars);
        }
    }

    /**
     * Plain text with leaf names replaced through names when mapped; coefficients are not printed.
     * The left operand is child 1 and the right is child 0.
     */
    public String getStringInLocal(Map<String,String> names){
        if(type != OPERANT && type != FUNCTION) { // we are variable or constant we return its name;
            String rtn = names.get(name);
            if(rtn != null)
                return rtn;
            return name;
        }
        if(type == FUNCTION){
            return name +"("+children.get(0).getStringInLocal(names)+")";
        }
        // we are operant
        if(name.equals('+') || name.equals('-')){
            return children.get(1).getStringInLocal(names)+name+children.get(0).getStringInLocal(names);
        }
        // With one child the left text stays empty, so a unary minus prints as "-x".
        String leftText ="";
        if(children.size()>=2) {
            String left = children.get(1).getStringInLocal(names);
            if(children.get(1).name.equals("+") || children.get(1).name.equals("-") ||  (name.equals("^") &&( children.get(1).name.equals("*") || children.get(1).name.equals("/") )))
                left="("+left+")";
            leftText = left;
        }
        String right= children.get(0).getStringInLocal(names);
        // The right operand is bracketed when it is a sum or difference, any operator under "/",
        // or a product or quotient under "^", so (x+1)/(2*y) keeps both pairs.
        if(children.get(0).name.equals("+") || children.get(0).name.equals("-") || ( name.equals("/") && children.get(0).type == OPERANT) || (name.equals("^") &&( children.get(0).name.equals("*") || children.get(0).name.equals("/") )))
            right="("+right+")";
        return leftText+name+right;
    }


    /**
     * Formats a function call with its argument for LaTeX.
     */
    private java.lang.String formatFuncLatex(String func, String arg) {
        if (arg.length() != 1)
            arg="("+arg+")";
        if(func.equals("cos") || func.equals("sin") || func.equals("tan") || func.equals("ln"))
            return "\\"+func+" "+arg;
        else if(func.equals("fact")){
            return arg+"!";
        }
        return func+arg;
    }
    //use only once
    public String getStringInLocalLatex(Map<String,String> names){
        // For leaves a mapped name wins, else a constant from SimNode(double) shows its formatted
        // absolute coeff, else its own name. A negative coeff adds "-" in front, but other
        // magnitudes of coeff are not shown, so variable x with coeff -1 gives "-x".
        if(type != OPERANT && type != FUNCTION) { // we are variable or constant we return its name;
            String rtn = names.get(name);
            if(rtn == null)
                rtn = type == CONSTANT && name.equals("1") ? Entry.formatNumber(Math.abs(coeff)) : name;
            if(coeff<0)
                rtn="-"+rtn;
            // Unicode subscripts 1, 2, 3 and n become LaTeX subscripts: "x₁" becomes "x_1".
            return rtn.replace("₁", "_1").replace("₂", "_2").replace("₃","_3").replace("ₙ", "_n");
        }
        if(type == FUNCTION){
            return formatFuncLatex(name,children.get(0).getStringInLocalLatex(names));
        }else if (type == OPERANT && name.equals("/")){
            // The left operand (child 1) is the numerator and the right (child 0) the denominator;
            // \frac groups both, so no brackets are added.
            return "\\frac{"+children.get(1).getStringInLocalLatex(names)+"}"+"{"+children.get(0).getStringInLocalLatex(names)+"}";
        }else if(this.type == OPERANT && this.name.equals("^")){
            // An exponent that renders exactly as "0.5" is written as a square root of the base.
            if(children.get(0).getStringInLocalLatex(names).equals("0.5")){
                return "\\sqrt{"+children.get(1).getStringInLocalLatex(names)+"}";
            }else{
                String base = children.get(1).getStringInLocalLatex(names);
                // Bases that are operators or functions get brackets so the exponent binds to the
                // whole base; a "/" base is excluded because \frac is already grouped.
                if ( ! children.get(1).name.equals("/") && (children.get(1).type == OPERANT || children.get(1).type == FUNCTION) ) {
                    base="("+base+")";
                }
                return base+"^{"+children.get(0).getStringInLocalLatex(names)+"}";
            }
        }
        // we are operant
        if(name.equals("+") || name.equals("-")){
            // A single child is a unary sign written directly before the operand.
            if(children.size() == 1){
                return name+children.get(0).getStringInLocalLatex(names);
            }
            return children.get(1).getStringInLocalLatex(names)+name+children.get(0).getStringInLocalLatex(names);
        }

        String leftText ="";
        if(children.size()>=2) {
            String left = children.get(1).getStringInLocalLatex(names);
            if(children.get(1).name.equals("+") || children.get(1).name.equals("-") || (this.name.equals("^") && (children.get(1).name.equals("*") || children.get(1).name.equals("/") )))
                left="("+left+")";
            leftText = left;
        }
        String right= children.get(0).getStringInLocalLatex(names);
        if(children.get(0).name.equals("+") || children.get(0).name.equals("-") || ( this.name.equals("/") && children.get(0).type == OPERANT) || (this.name.equals("^") && (children.get(0).name.equals("*") || children.get(0).name.equals("/") )))
            right="("+right+")";

        // Renames this "*" node to "\cdot " in place, which is why the method should run once:
        // later calls to this or any other method see the new name instead of "*". A constant left
        // factor with a variable right one, such as 3 and x, keeps "*".
        if(this.name.equals("*") && children.size() == 2 && !(children.get(0).type == VARIBLE && children.get(1).type == CONSTANT)) //this is multiplication
            this.name = "\\cdot ";
        return leftText+name+right;
    }

    /**
     * Rewrites base^e, where e is a constant whose name contains "-", into 1/(base^e) with the "-"
     * removed, e.g. an exponent named "-2" on x gives 1/(x^2); the rest of the tree is searched
     * for more.
     */
    public void changeNegativeExponeitonal(){
        if(children.size() == 0) // we are var or const
            return;
        if(this.type == OPERANT && name.equals("^")){
            SimNode me = simpleCopy();
            SimNode base = children.get(1);
            SimNode exponent = children.get(0);
            if(exponent.type == CONSTANT && exponent.getName().contains("-")){
                exponent.name = exponent.name.replace("-","");
                children.clear();
                this.name = "/";
                // The "/" node takes the copied "^" as its right operand (index 0) and the
                // constant 1 as its left, so it reads 1 / (base ^ exponent).
                children.add(me);
                children.add(new SimNode("1",CONSTANT));
                me.add(exponent);
                me.add(base);
                // Runs again on the rewritten node, now a "/", so its new children, including the
                // original base, are searched for further negative exponents.
                changeNegativeExponeitonal();
            }
        }
        for(SimNode node : children)
            node.changeNegativeExponeitonal();
    }

    /**
     * Expands integer powers into products: x^0 becomes the constant 1, x^1 becomes x*1, and x^3
     * becomes (x*x)*x. The exponent's value counts its coeff; one that is not a whole number throws,
     * and a negative one throws PolynomiaINotPositiveInteger.
     */
    public void changeExponentional(){
        // Leaves hold no powers.
        if(children.size() == 0) // we are var or const
            return;
        if(this.type == OPERANT && name.equals("^")){
            SimNode base = children.get(1);
            // intValueExact throws ArithmeticException for a fractional power, and the BigDecimal
            // constructor throws NumberFormatException on getNumber's NaN for a non-numeric
            // exponent.
            int power = new BigDecimal(children.get(0).getNumber()).intValueExact();
            if (power < 0)
                throw new PolynomiaINotPositiveInteger();
            // x^0: the node itself becomes the constant "1" and keeps the operator's coeff, so it
            // evaluates to that coeff.
            if (power == 0 ){
                type = CONSTANT;
                name="1";
                children.clear();
            }else if(power == 1 ){
                name = "*";
            }else{
                name = "*";
                children.remove(0);
                SimNode cur= this;
                int n;
                for(n=2;n<power;++n){
                    SimNode newNode = new SimNode("*",OPERANT);
                    newNode.add(base.deepCopy());
                    cur.add(newNode);
                    cur = newNode;
                }
                cur.add(base.deepCopy());

            }
            // Runs again on the rebuilt node so powers inside the base copies are expanded too;
            // returning here avoids walking the children a second time.
            changeExponentional();
            return;
        }
        for(SimNode node : children)
            node.changeExponentional();
    }
}
