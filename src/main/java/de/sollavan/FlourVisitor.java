package de.sollavan;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link FlourParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface FlourVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link FlourParser#unit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnit(FlourParser.UnitContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#block}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBlock(FlourParser.BlockContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#blockTail}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBlockTail(FlourParser.BlockTailContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#statement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStatement(FlourParser.StatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#assertion}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssertion(FlourParser.AssertionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#push}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPush(FlourParser.PushContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeDef}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeDef(FlourParser.TypeDefContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#parameterizedTypeDef}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameterizedTypeDef(FlourParser.ParameterizedTypeDefContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#varDeclare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVarDeclare(FlourParser.VarDeclareContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#deconstructionDeclare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeconstructionDeclare(FlourParser.DeconstructionDeclareContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tableDeconstructionDeclare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTableDeconstructionDeclare(FlourParser.TableDeconstructionDeclareContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeParameter}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeParameter(FlourParser.TypeParameterContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeParameterAttributeList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeParameterAttributeList(FlourParser.TypeParameterAttributeListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeParameterAttribute}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeParameterAttribute(FlourParser.TypeParameterAttributeContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeParameterList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeParameterList(FlourParser.TypeParameterListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeArgumentList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeArgumentList(FlourParser.TypeArgumentListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#funcDeclare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFuncDeclare(FlourParser.FuncDeclareContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#localTypedefs}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLocalTypedefs(FlourParser.LocalTypedefsContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#localTypedef}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLocalTypedef(FlourParser.LocalTypedefContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#constructorDeclare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConstructorDeclare(FlourParser.ConstructorDeclareContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#enumDeclare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEnumDeclare(FlourParser.EnumDeclareContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#enumVariant}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEnumVariant(FlourParser.EnumVariantContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#archDeclare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArchDeclare(FlourParser.ArchDeclareContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#archField}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArchField(FlourParser.ArchFieldContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#anonFn}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnonFn(FlourParser.AnonFnContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#shareCaptureList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitShareCaptureList(FlourParser.ShareCaptureListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#shareKeyword}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitShareKeyword(FlourParser.ShareKeywordContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#importFile}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitImportFile(FlourParser.ImportFileContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#assignment}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssignment(FlourParser.AssignmentContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#indexPoke}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexPoke(FlourParser.IndexPokeContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#dotIndexPoke}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDotIndexPoke(FlourParser.DotIndexPokeContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#insert}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInsert(FlourParser.InsertContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#functionCall}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctionCall(FlourParser.FunctionCallContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#colonCall}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitColonCall(FlourParser.ColonCallContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#memberCall}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMemberCall(FlourParser.MemberCallContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#rangeLoop}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRangeLoop(FlourParser.RangeLoopContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#whileLoop}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWhileLoop(FlourParser.WhileLoopContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#indefLoop}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndefLoop(FlourParser.IndefLoopContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#breakStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBreakStatement(FlourParser.BreakStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#yieldStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitYieldStatement(FlourParser.YieldStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#label}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLabel(FlourParser.LabelContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#continueStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitContinueStatement(FlourParser.ContinueStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#ifStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIfStatement(FlourParser.IfStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#ifPiece}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIfPiece(FlourParser.IfPieceContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#elseIfPiece}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitElseIfPiece(FlourParser.ElseIfPieceContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#elsePiece}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitElsePiece(FlourParser.ElsePieceContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tryCatchStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTryCatchStatement(FlourParser.TryCatchStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tryPiece}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTryPiece(FlourParser.TryPieceContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#catchPiece}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCatchPiece(FlourParser.CatchPieceContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#throwStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitThrowStatement(FlourParser.ThrowStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#deferStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeferStatement(FlourParser.DeferStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#caseMapping}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCaseMapping(FlourParser.CaseMappingContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#caseStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCaseStatement(FlourParser.CaseStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#matchMapping}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMatchMapping(FlourParser.MatchMappingContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tablePattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTablePattern(FlourParser.TablePatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#matchMappingNoName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMatchMappingNoName(FlourParser.MatchMappingNoNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#matchStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMatchStatement(FlourParser.MatchStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeMatchStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeMatchStatement(FlourParser.TypeMatchStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#withStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWithStatement(FlourParser.WithStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tuple}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTuple(FlourParser.TupleContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tupleTemplate}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTupleTemplate(FlourParser.TupleTemplateContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tupleTemplateId}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTupleTemplateId(FlourParser.TupleTemplateIdContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#matchExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMatchExpression(FlourParser.MatchExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#hashExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHashExpression(FlourParser.HashExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#isExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIsExpression(FlourParser.IsExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#anonFnExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnonFnExpression(FlourParser.AnonFnExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#numberExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumberExpression(FlourParser.NumberExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#voidExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVoidExpression(FlourParser.VoidExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#identifierExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIdentifierExpression(FlourParser.IdentifierExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#notExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNotExpression(FlourParser.NotExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#mutableExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMutableExpression(FlourParser.MutableExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#exprTypeValExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExprTypeValExpression(FlourParser.ExprTypeValExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tupleDotIndexExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTupleDotIndexExpression(FlourParser.TupleDotIndexExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#hexNumberExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHexNumberExpression(FlourParser.HexNumberExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#fnRefExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFnRefExpression(FlourParser.FnRefExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tableExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTableExpression(FlourParser.TableExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#castExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCastExpression(FlourParser.CastExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#andExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAndExpression(FlourParser.AndExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#stringExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStringExpression(FlourParser.StringExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#expressionExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpressionExpression(FlourParser.ExpressionExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#compExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCompExpression(FlourParser.CompExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#colonCallExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitColonCallExpression(FlourParser.ColonCallExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tupleExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTupleExpression(FlourParser.TupleExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#caseExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCaseExpression(FlourParser.CaseExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#functionCallExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctionCallExpression(FlourParser.FunctionCallExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#multExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMultExpression(FlourParser.MultExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#squiggleExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSquiggleExpression(FlourParser.SquiggleExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#nameTypeValExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNameTypeValExpression(FlourParser.NameTypeValExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#realExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRealExpression(FlourParser.RealExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#indexExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexExpression(FlourParser.IndexExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#ifExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIfExpression(FlourParser.IfExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#listExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitListExpression(FlourParser.ListExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#loopExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLoopExpression(FlourParser.LoopExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#regexStringExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRegexStringExpression(FlourParser.RegexStringExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#dotIndexExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDotIndexExpression(FlourParser.DotIndexExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#memberCallExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMemberCallExpression(FlourParser.MemberCallExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#boolExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoolExpression(FlourParser.BoolExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#defaultExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDefaultExpression(FlourParser.DefaultExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#intExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntExpression(FlourParser.IntExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#immutableExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitImmutableExpression(FlourParser.ImmutableExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#orExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOrExpression(FlourParser.OrExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#uniqueExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUniqueExpression(FlourParser.UniqueExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#unaryMinusExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnaryMinusExpression(FlourParser.UnaryMinusExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#powerExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPowerExpression(FlourParser.PowerExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#eqExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEqExpression(FlourParser.EqExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#blockExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBlockExpression(FlourParser.BlockExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#expressionFunctionCallExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpressionFunctionCallExpression(FlourParser.ExpressionFunctionCallExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#addExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAddExpression(FlourParser.AddExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeMatchExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeMatchExpression(FlourParser.TypeMatchExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#withExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWithExpression(FlourParser.WithExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#listLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitListLiteral(FlourParser.ListLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#listComp}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitListComp(FlourParser.ListCompContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#hashLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHashLiteral(FlourParser.HashLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tableLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTableLiteral(FlourParser.TableLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tableKvList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTableKvList(FlourParser.TableKvListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tableKv}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTableKv(FlourParser.TableKvContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#kvList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitKvList(FlourParser.KvListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#kvPair}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitKvPair(FlourParser.KvPairContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeName(FlourParser.TypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#parameterizedTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameterizedTypeName(FlourParser.ParameterizedTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#enumVariantTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEnumVariantTypeName(FlourParser.EnumVariantTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#hashTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHashTypeName(FlourParser.HashTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#templateTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTemplateTypeName(FlourParser.TemplateTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#simpleTypeSpecifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimpleTypeSpecifier(FlourParser.SimpleTypeSpecifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#simpleTypeSpecifierList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimpleTypeSpecifierList(FlourParser.SimpleTypeSpecifierListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#simpleTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimpleTypeName(FlourParser.SimpleTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#nonUnionTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNonUnionTypeName(FlourParser.NonUnionTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#unionTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnionTypeName(FlourParser.UnionTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#parentheticalTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParentheticalTypeName(FlourParser.ParentheticalTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#innerType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInnerType(FlourParser.InnerTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#fnType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFnType(FlourParser.FnTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tupleType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTupleType(FlourParser.TupleTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#typeList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeList(FlourParser.TypeListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#possiblyCovariantTypeName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPossiblyCovariantTypeName(FlourParser.PossiblyCovariantTypeNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#idList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIdList(FlourParser.IdListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#paramList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParamList(FlourParser.ParamListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#param}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParam(FlourParser.ParamContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#restParam}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRestParam(FlourParser.RestParamContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#exprList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExprList(FlourParser.ExprListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#tExprList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTExprList(FlourParser.TExprListContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#exprOrSplat}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExprOrSplat(FlourParser.ExprOrSplatContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#splat}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSplat(FlourParser.SplatContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#exprPair}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExprPair(FlourParser.ExprPairContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#range}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRange(FlourParser.RangeContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#statementSet}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStatementSet(FlourParser.StatementSetContext ctx);
	/**
	 * Visit a parse tree produced by {@link FlourParser#simpleStatementSet}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimpleStatementSet(FlourParser.SimpleStatementSetContext ctx);
}
