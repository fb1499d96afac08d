grammar Flour;

@header {
import de.sollavan.lang.Type;
}

unit: simpleStatementSet EOF;

block: '{' simpleStatementSet '}';

// The value of a block: an expression after its last statement, with no ';'.
blockTail: expression;

statement
    : varDeclare ';'
    | deconstructionDeclare ';'
    | tableDeconstructionDeclare ';'
    | assignment ';'
    | indexPoke ';'
    | dotIndexPoke ';'
    | insert ';'
    | push ';'
    | functionCall ';'
    | memberCall ';'
    | colonCall ';'
    | assertion ';'
    | breakStatement ';'
    | continueStatement ';'
    | yieldStatement ';'
    | throwStatement ';'
    | Return expression? ';'
    | deferStatement
    | typeDef ';'
    | parameterizedTypeDef ';'
    | importFile ';'
    | funcDeclare
    | constructorDeclare
    | enumDeclare
    | archDeclare
    | rangeLoop
    | whileLoop
    | indefLoop
    | ifStatement
    | tryCatchStatement
    | caseStatement
    | matchStatement
    | typeMatchStatement
    | withStatement
    | block
    ;

assertion: 'assert' expression (',' expression)?;

push: 'push' expression;

typeDef: 'type' Identifier '=' typeName;

parameterizedTypeDef: 'type' Identifier typeParameterList '=' typeName;

varDeclare: (Let | Final) Identifier (':' typeName)? '=' expression;

deconstructionDeclare: (Let | Final) '(' idList ')' '=' expression;

tableDeconstructionDeclare: (Let | Final) '{' idList '}' '=' expression;

typeParameter: id=Identifier ('<:' superType=typeName)? ('>:' subType=typeName)? typeParameterAttributeList?;

typeParameterAttributeList: '[' typeParameterAttribute (',' typeParameterAttribute)* ']';

typeParameterAttribute: Default | Fn | Splat | Share;

typeParameterList: '<' typeParameter (',' typeParameter)* '>';

typeArgumentList: '<' typeName (',' typeName)* '>';

funcDeclare
    : Export? (virtual='virtual' | override='override' | impl='impl')? pure='pure'?
      Fn (memberOf=Identifier '.')? name=Identifier typeParameterList?
      '(' params=paramList ')' (':' retType=typeName)? localTypedefs? (statementSet | ';')
    ;

localTypedefs: 'where' localTypedef (',' localTypedef)*;

localTypedef: Identifier '=' typeName;

constructorDeclare: 'constructor' archName=Identifier '(' params=paramList ')' statementSet;

enumDeclare: Export? 'enum' name=Identifier '{' (enumVariant (',' enumVariant)* ','?)? '}';

enumVariant: name=Identifier ('(' archField (',' archField)* ')')?;

archDeclare: Export? 'archetype' name=Identifier (':' idList)? '{' (archField (',' archField)* ','?)? '}';

archField: pr='private'? param;

anonFn: shareKeyword? Fn '(' paramList ')' (':' typeName)? (block | '=>' expression);

shareCaptureList: '<' (Identifier (',' Identifier)*)? '>';

shareKeyword: (Share | 'acquire') shareCaptureList;

importFile: 'import' (String | Identifier);

assignment: Identifier '=' expression;

indexPoke: expression '[' expression ']' '=' expression;

dotIndexPoke: expression '.' Identifier '=' expression;

insert: expression '<<' expression;

// 'unique' is also a keyword, so the built-in unique() is named by the token.
functionCall: name=(Identifier | Unique) typeArgumentList? '(' tExprList? ')';

colonCall: expression ':' Identifier '(' tExprList? ')';

memberCall: expression '.' Identifier '(' tExprList? ')';

rangeLoop: label? 'for' Identifier 'in' (range | expression) block;

whileLoop: label? 'while' expression block;

indefLoop: label? 'loop' block;

breakStatement: 'break' Identifier?;

yieldStatement: 'yield' expression;

label: Identifier ':';

continueStatement: 'continue' Identifier?;

ifStatement: ifPiece elseIfPiece* elsePiece?;

ifPiece: 'if' expression block;

elseIfPiece: 'else' 'if' expression block;

elsePiece: 'else' block;

tryCatchStatement: tryPiece catchPiece;

tryPiece: 'try' block;

catchPiece: 'catch' Identifier block;

throwStatement: 'throw' (exprPair | expression);

deferStatement: 'defer' statement;

caseMapping: (exprList | Default) '->' (block | expression);

caseStatement: 'case' expression '{' (caseMapping ','?)* '}';

// void in a pattern is the literal, not a name to bind.
matchMapping: (tupleTemplate | tablePattern | {!getCurrentToken().getText().equals("void")}? Identifier) '->' (block | expression);

tablePattern: '@' (enumVariantTypeName | Identifier)? '{' idList? '}';

matchMappingNoName: (exprList | Default) '->' (block | expression);

matchStatement: 'match' expression '{' ((matchMapping | matchMappingNoName) ','?)* '}';

typeMatchStatement: 'typematch' expression '{' (typeName '->' block ','?)* (Default '->' block ','?)? '}';

withStatement: 'with' expression ('->' Identifier)? block;

tuple: '(' expression ',' exprList? ')';

tupleTemplate: '(' tupleTemplateId ',' (tupleTemplateId (',' tupleTemplateId)*)? ')';

tupleTemplateId: {!getCurrentToken().getText().equals("void")}? Identifier | expression;

expression
    : expression '.' Identifier '(' tExprList? ')'             #memberCallExpression
    | expression ':' Identifier '(' tExprList? ')'             #colonCallExpression
    | expression '(' tExprList? ')'                            #expressionFunctionCallExpression
    | expression '[' (range | expression) ']'                  #indexExpression
    | expression '.' Int                                       #tupleDotIndexExpression
    | expression '.' Identifier                                #dotIndexExpression
    | <assoc=right> expression '^' expression                  #powerExpression
    | '-' expression                                           #unaryMinusExpression
    | '!' expression                                           #notExpression
    | '~' expression                                           #squiggleExpression
    | 'mut' expression                                         #mutableExpression
    | IMut expression                                          #immutableExpression
    // Before #uniqueExpression, so that unique(xs) calls the built-in unique.
    | functionCall                                             #functionCallExpression
    | Unique expression                                        #uniqueExpression
    | expression 'as' typeName                                 #castExpression
    | expression 'is' typeName                                 #isExpression
    | expression op=('*' | '/' | '%') expression               #multExpression
    | expression op=('+' | '-') expression                     #addExpression
    | expression op=('<' | '<=' | '>' | '>=') expression       #compExpression
    | expression op=('==' | '!=') expression                   #eqExpression
    | expression '&&' expression                               #andExpression
    | expression '||' expression                               #orExpression
    | '&' Identifier ('(' typeList? ')')?                      #fnRefExpression
    | 'type' '(' expression ')'                                #exprTypeValExpression
    | 'type' '<' typeName '>'                                  #nameTypeValExpression
    | Default '(' typeName ')'                                 #defaultExpression
    | Int                                                      #intExpression
    | HexNumber                                                #hexNumberExpression
    | Float                                                    #numberExpression
    | Real                                                     #realExpression
    | String                                                   #stringExpression
    | RegexString                                              #regexStringExpression
    | ('true' | 'false')                                       #boolExpression
    // void is an Identifier, so that it also names the void type.
    | {getCurrentToken().getText().equals("void")}? Identifier #voidExpression
    | Identifier                                               #identifierExpression
    | '(' expression ')'                                       #expressionExpression
    | tuple                                                    #tupleExpression
    | (listComp | listLiteral)                                 #listExpression
    | hashLiteral                                              #hashExpression
    | tableLiteral                                             #tableExpression
    | block                                                    #blockExpression
    | anonFn                                                   #anonFnExpression
    | ifStatement                                              #ifExpression
    | caseStatement                                            #caseExpression
    | matchStatement                                           #matchExpression
    | typeMatchStatement                                       #typeMatchExpression
    | withStatement                                            #withExpression
    | (indefLoop | whileLoop | rangeLoop)                      #loopExpression
    ;

listLiteral: '[' exprList? ']';

// A list built by a loop whose push statements give the elements.
listComp: '[' rangeLoop ']';

hashLiteral: '#[' kvList? ']';

tableLiteral: '@' (enumVariantTypeName | Identifier)? '{' tableKvList? '}';

tableKvList: tableKv (',' tableKv)* ','?;

tableKv: Identifier ':' expression;

kvList: kvPair (',' kvPair)*;

kvPair: expression '->' expression;

typeName: nonUnionTypeName | unionTypeName;

// Base types (list, atomic, ...) take an inner type; any other name with type arguments is a
// parameterized typedef.
parameterizedTypeName: {Type.BaseType.fromString(getCurrentToken().getText()) == Type.BaseType.UNKNOWN}? Identifier typeArgumentList;

enumVariantTypeName: lhs=Identifier ':' rhs=Identifier;

hashTypeName: 'hash' ('<' typeName ',' typeName '>')?;

templateTypeName: '$' Identifier;

simpleTypeSpecifier: IMut | Unique;

simpleTypeSpecifierList: simpleTypeSpecifier+;

simpleTypeName: simpleTypeSpecifierList? (Identifier | 'type' | '*') innerType?;

nonUnionTypeName
    : parameterizedTypeName
    | enumVariantTypeName
    | simpleTypeName
    | hashTypeName
    | templateTypeName
    | fnType
    | tupleType
    | parentheticalTypeName
    ;

unionTypeName: nonUnionTypeName ('|' nonUnionTypeName)+;

parentheticalTypeName: '(' typeName ')';

innerType: '<' typeName '>';

fnType
    : Fn '(' args=typeList? ')' (':' ret=typeName)?
    | Fn Covariant? arg=simpleTypeName ':' ret=typeName
    ;

tupleType: '(' typeName ',' (typeName (',' typeName)*)? ')';

typeList: possiblyCovariantTypeName (',' possiblyCovariantTypeName)*;

possiblyCovariantTypeName: Covariant? typeName;

idList: Identifier (',' Identifier)*;

paramList: (param (',' param)* (',' restParam)? | restParam)?;

param: id=Identifier ':' typeName;

restParam: '...' id=Identifier ':' typeName;

exprList: expression (',' expression)*;

tExprList: exprOrSplat (',' exprOrSplat)*;

exprOrSplat: expression | splat;

// Spreads a list or tuple into the arguments of a call.
splat: '...' expression;

exprPair: expression ',' expression;

range: expression '..' expression;

statementSet: block | '=' expression ';';

// Non-greedy, so that an if, case, loop or block that ends the set is its value, not a statement.
simpleStatementSet: statement*? blockTail?;

Export: 'export';
Default: 'default';
Fn: 'fn';
Splat: 'splat';
Share: 'share';
IMut: 'imut';
Unique: 'unique';
Covariant: 'covariant';
Let: 'let';
Final: 'final';
Return: 'return';

HexNumber: '0x' [0-9a-fA-F]+;
Real: [0-9]+ ('.' [0-9]+)? 'r';
Float: [0-9]+ '.' [0-9]+ ([eE] [+-]? [0-9]+)?;
Int: [0-9]+;
RegexString: 'r"' (~["\\\r\n] | '\\' .)* '"';
String: '"' (~["\\\r\n] | '\\' .)* '"';
Identifier: [a-zA-Z_] [a-zA-Z_0-9]*;

LineComment: '//' ~[\r\n]* -> skip;
BlockComment: '/*' .*? '*/' -> skip;
WS: [ \t\r\n]+ -> skip;
