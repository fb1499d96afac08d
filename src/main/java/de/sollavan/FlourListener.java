package de.sollavan;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link FlourParser}.
 */
public interface FlourListener extends ParseTreeListener {
	/**
	 * Enter a {@link FlourParser.UnitContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterUnit(FlourParser.UnitContext ctx);
	/**
	 * Exit a {@link FlourParser.UnitContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitUnit(FlourParser.UnitContext ctx);
	/**
	 * Enter a {@link FlourParser.BlockContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterBlock(FlourParser.BlockContext ctx);
	/**
	 * Exit a {@link FlourParser.BlockContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitBlock(FlourParser.BlockContext ctx);
	/**
	 * Enter a {@link FlourParser.BlockTailContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterBlockTail(FlourParser.BlockTailContext ctx);
	/**
	 * Exit a {@link FlourParser.BlockTailContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitBlockTail(FlourParser.BlockTailContext ctx);
	/**
	 * Enter a {@link FlourParser.StatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStatement(FlourParser.StatementContext ctx);
	/**
	 * Exit a {@link FlourParser.StatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStatement(FlourParser.StatementContext ctx);
	/**
	 * Enter a {@link FlourParser.AssertionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAssertion(FlourParser.AssertionContext ctx);
	/**
	 * Exit a {@link FlourParser.AssertionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAssertion(FlourParser.AssertionContext ctx);
	/**
	 * Enter a {@link FlourParser.PushContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterPush(FlourParser.PushContext ctx);
	/**
	 * Exit a {@link FlourParser.PushContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitPush(FlourParser.PushContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeDefContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeDef(FlourParser.TypeDefContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeDefContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeDef(FlourParser.TypeDefContext ctx);
	/**
	 * Enter a {@link FlourParser.ParameterizedTypeDefContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterParameterizedTypeDef(FlourParser.ParameterizedTypeDefContext ctx);
	/**
	 * Exit a {@link FlourParser.ParameterizedTypeDefContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitParameterizedTypeDef(FlourParser.ParameterizedTypeDefContext ctx);
	/**
	 * Enter a {@link FlourParser.VarDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterVarDeclare(FlourParser.VarDeclareContext ctx);
	/**
	 * Exit a {@link FlourParser.VarDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitVarDeclare(FlourParser.VarDeclareContext ctx);
	/**
	 * Enter a {@link FlourParser.DeconstructionDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterDeconstructionDeclare(FlourParser.DeconstructionDeclareContext ctx);
	/**
	 * Exit a {@link FlourParser.DeconstructionDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitDeconstructionDeclare(FlourParser.DeconstructionDeclareContext ctx);
	/**
	 * Enter a {@link FlourParser.TableDeconstructionDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTableDeconstructionDeclare(FlourParser.TableDeconstructionDeclareContext ctx);
	/**
	 * Exit a {@link FlourParser.TableDeconstructionDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTableDeconstructionDeclare(FlourParser.TableDeconstructionDeclareContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeParameterContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeParameter(FlourParser.TypeParameterContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeParameterContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeParameter(FlourParser.TypeParameterContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeParameterAttributeListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeParameterAttributeList(FlourParser.TypeParameterAttributeListContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeParameterAttributeListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeParameterAttributeList(FlourParser.TypeParameterAttributeListContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeParameterAttributeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeParameterAttribute(FlourParser.TypeParameterAttributeContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeParameterAttributeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeParameterAttribute(FlourParser.TypeParameterAttributeContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeParameterListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeParameterList(FlourParser.TypeParameterListContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeParameterListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeParameterList(FlourParser.TypeParameterListContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeArgumentListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeArgumentList(FlourParser.TypeArgumentListContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeArgumentListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeArgumentList(FlourParser.TypeArgumentListContext ctx);
	/**
	 * Enter a {@link FlourParser.FuncDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterFuncDeclare(FlourParser.FuncDeclareContext ctx);
	/**
	 * Exit a {@link FlourParser.FuncDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitFuncDeclare(FlourParser.FuncDeclareContext ctx);
	/**
	 * Enter a {@link FlourParser.LocalTypedefsContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterLocalTypedefs(FlourParser.LocalTypedefsContext ctx);
	/**
	 * Exit a {@link FlourParser.LocalTypedefsContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitLocalTypedefs(FlourParser.LocalTypedefsContext ctx);
	/**
	 * Enter a {@link FlourParser.LocalTypedefContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterLocalTypedef(FlourParser.LocalTypedefContext ctx);
	/**
	 * Exit a {@link FlourParser.LocalTypedefContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitLocalTypedef(FlourParser.LocalTypedefContext ctx);
	/**
	 * Enter a {@link FlourParser.ConstructorDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterConstructorDeclare(FlourParser.ConstructorDeclareContext ctx);
	/**
	 * Exit a {@link FlourParser.ConstructorDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitConstructorDeclare(FlourParser.ConstructorDeclareContext ctx);
	/**
	 * Enter a {@link FlourParser.EnumDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterEnumDeclare(FlourParser.EnumDeclareContext ctx);
	/**
	 * Exit a {@link FlourParser.EnumDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitEnumDeclare(FlourParser.EnumDeclareContext ctx);
	/**
	 * Enter a {@link FlourParser.EnumVariantContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterEnumVariant(FlourParser.EnumVariantContext ctx);
	/**
	 * Exit a {@link FlourParser.EnumVariantContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitEnumVariant(FlourParser.EnumVariantContext ctx);
	/**
	 * Enter a {@link FlourParser.ArchDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterArchDeclare(FlourParser.ArchDeclareContext ctx);
	/**
	 * Exit a {@link FlourParser.ArchDeclareContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitArchDeclare(FlourParser.ArchDeclareContext ctx);
	/**
	 * Enter a {@link FlourParser.ArchFieldContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterArchField(FlourParser.ArchFieldContext ctx);
	/**
	 * Exit a {@link FlourParser.ArchFieldContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitArchField(FlourParser.ArchFieldContext ctx);
	/**
	 * Enter a {@link FlourParser.AnonFnContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAnonFn(FlourParser.AnonFnContext ctx);
	/**
	 * Exit a {@link FlourParser.AnonFnContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAnonFn(FlourParser.AnonFnContext ctx);
	/**
	 * Enter a {@link FlourParser.ShareCaptureListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterShareCaptureList(FlourParser.ShareCaptureListContext ctx);
	/**
	 * Exit a {@link FlourParser.ShareCaptureListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitShareCaptureList(FlourParser.ShareCaptureListContext ctx);
	/**
	 * Enter a {@link FlourParser.ShareKeywordContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterShareKeyword(FlourParser.ShareKeywordContext ctx);
	/**
	 * Exit a {@link FlourParser.ShareKeywordContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitShareKeyword(FlourParser.ShareKeywordContext ctx);
	/**
	 * Enter a {@link FlourParser.ImportFileContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterImportFile(FlourParser.ImportFileContext ctx);
	/**
	 * Exit a {@link FlourParser.ImportFileContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitImportFile(FlourParser.ImportFileContext ctx);
	/**
	 * Enter a {@link FlourParser.AssignmentContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAssignment(FlourParser.AssignmentContext ctx);
	/**
	 * Exit a {@link FlourParser.AssignmentContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAssignment(FlourParser.AssignmentContext ctx);
	/**
	 * Enter a {@link FlourParser.IndexPokeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIndexPoke(FlourParser.IndexPokeContext ctx);
	/**
	 * Exit a {@link FlourParser.IndexPokeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIndexPoke(FlourParser.IndexPokeContext ctx);
	/**
	 * Enter a {@link FlourParser.DotIndexPokeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterDotIndexPoke(FlourParser.DotIndexPokeContext ctx);
	/**
	 * Exit a {@link FlourParser.DotIndexPokeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitDotIndexPoke(FlourParser.DotIndexPokeContext ctx);
	/**
	 * Enter a {@link FlourParser.InsertContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterInsert(FlourParser.InsertContext ctx);
	/**
	 * Exit a {@link FlourParser.InsertContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitInsert(FlourParser.InsertContext ctx);
	/**
	 * Enter a {@link FlourParser.FunctionCallContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterFunctionCall(FlourParser.FunctionCallContext ctx);
	/**
	 * Exit a {@link FlourParser.FunctionCallContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitFunctionCall(FlourParser.FunctionCallContext ctx);
	/**
	 * Enter a {@link FlourParser.ColonCallContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterColonCall(FlourParser.ColonCallContext ctx);
	/**
	 * Exit a {@link FlourParser.ColonCallContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitColonCall(FlourParser.ColonCallContext ctx);
	/**
	 * Enter a {@link FlourParser.MemberCallContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMemberCall(FlourParser.MemberCallContext ctx);
	/**
	 * Exit a {@link FlourParser.MemberCallContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMemberCall(FlourParser.MemberCallContext ctx);
	/**
	 * Enter a {@link FlourParser.RangeLoopContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterRangeLoop(FlourParser.RangeLoopContext ctx);
	/**
	 * Exit a {@link FlourParser.RangeLoopContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitRangeLoop(FlourParser.RangeLoopContext ctx);
	/**
	 * Enter a {@link FlourParser.WhileLoopContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterWhileLoop(FlourParser.WhileLoopContext ctx);
	/**
	 * Exit a {@link FlourParser.WhileLoopContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitWhileLoop(FlourParser.WhileLoopContext ctx);
	/**
	 * Enter a {@link FlourParser.IndefLoopContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIndefLoop(FlourParser.IndefLoopContext ctx);
	/**
	 * Exit a {@link FlourParser.IndefLoopContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIndefLoop(FlourParser.IndefLoopContext ctx);
	/**
	 * Enter a {@link FlourParser.BreakStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterBreakStatement(FlourParser.BreakStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.BreakStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitBreakStatement(FlourParser.BreakStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.YieldStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterYieldStatement(FlourParser.YieldStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.YieldStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitYieldStatement(FlourParser.YieldStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.LabelContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterLabel(FlourParser.LabelContext ctx);
	/**
	 * Exit a {@link FlourParser.LabelContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitLabel(FlourParser.LabelContext ctx);
	/**
	 * Enter a {@link FlourParser.ContinueStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterContinueStatement(FlourParser.ContinueStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.ContinueStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitContinueStatement(FlourParser.ContinueStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.IfStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIfStatement(FlourParser.IfStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.IfStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIfStatement(FlourParser.IfStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.IfPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIfPiece(FlourParser.IfPieceContext ctx);
	/**
	 * Exit a {@link FlourParser.IfPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIfPiece(FlourParser.IfPieceContext ctx);
	/**
	 * Enter a {@link FlourParser.ElseIfPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterElseIfPiece(FlourParser.ElseIfPieceContext ctx);
	/**
	 * Exit a {@link FlourParser.ElseIfPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitElseIfPiece(FlourParser.ElseIfPieceContext ctx);
	/**
	 * Enter a {@link FlourParser.ElsePieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterElsePiece(FlourParser.ElsePieceContext ctx);
	/**
	 * Exit a {@link FlourParser.ElsePieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitElsePiece(FlourParser.ElsePieceContext ctx);
	/**
	 * Enter a {@link FlourParser.TryCatchStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTryCatchStatement(FlourParser.TryCatchStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.TryCatchStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTryCatchStatement(FlourParser.TryCatchStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.TryPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTryPiece(FlourParser.TryPieceContext ctx);
	/**
	 * Exit a {@link FlourParser.TryPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTryPiece(FlourParser.TryPieceContext ctx);
	/**
	 * Enter a {@link FlourParser.CatchPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterCatchPiece(FlourParser.CatchPieceContext ctx);
	/**
	 * Exit a {@link FlourParser.CatchPieceContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitCatchPiece(FlourParser.CatchPieceContext ctx);
	/**
	 * Enter a {@link FlourParser.ThrowStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterThrowStatement(FlourParser.ThrowStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.ThrowStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitThrowStatement(FlourParser.ThrowStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.DeferStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterDeferStatement(FlourParser.DeferStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.DeferStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitDeferStatement(FlourParser.DeferStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.CaseMappingContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterCaseMapping(FlourParser.CaseMappingContext ctx);
	/**
	 * Exit a {@link FlourParser.CaseMappingContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitCaseMapping(FlourParser.CaseMappingContext ctx);
	/**
	 * Enter a {@link FlourParser.CaseStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterCaseStatement(FlourParser.CaseStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.CaseStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitCaseStatement(FlourParser.CaseStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.MatchMappingContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMatchMapping(FlourParser.MatchMappingContext ctx);
	/**
	 * Exit a {@link FlourParser.MatchMappingContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMatchMapping(FlourParser.MatchMappingContext ctx);
	/**
	 * Enter a {@link FlourParser.TablePatternContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTablePattern(FlourParser.TablePatternContext ctx);
	/**
	 * Exit a {@link FlourParser.TablePatternContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTablePattern(FlourParser.TablePatternContext ctx);
	/**
	 * Enter a {@link FlourParser.MatchMappingNoNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMatchMappingNoName(FlourParser.MatchMappingNoNameContext ctx);
	/**
	 * Exit a {@link FlourParser.MatchMappingNoNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMatchMappingNoName(FlourParser.MatchMappingNoNameContext ctx);
	/**
	 * Enter a {@link FlourParser.MatchStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMatchStatement(FlourParser.MatchStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.MatchStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMatchStatement(FlourParser.MatchStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeMatchStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeMatchStatement(FlourParser.TypeMatchStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeMatchStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeMatchStatement(FlourParser.TypeMatchStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.WithStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterWithStatement(FlourParser.WithStatementContext ctx);
	/**
	 * Exit a {@link FlourParser.WithStatementContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitWithStatement(FlourParser.WithStatementContext ctx);
	/**
	 * Enter a {@link FlourParser.TupleContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTuple(FlourParser.TupleContext ctx);
	/**
	 * Exit a {@link FlourParser.TupleContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTuple(FlourParser.TupleContext ctx);
	/**
	 * Enter a {@link FlourParser.TupleTemplateContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTupleTemplate(FlourParser.TupleTemplateContext ctx);
	/**
	 * Exit a {@link FlourParser.TupleTemplateContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTupleTemplate(FlourParser.TupleTemplateContext ctx);
	/**
	 * Enter a {@link FlourParser.TupleTemplateIdContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTupleTemplateId(FlourParser.TupleTemplateIdContext ctx);
	/**
	 * Exit a {@link FlourParser.TupleTemplateIdContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTupleTemplateId(FlourParser.TupleTemplateIdContext ctx);
	/**
	 * Enter a {@link FlourParser.MatchExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMatchExpression(FlourParser.MatchExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.MatchExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMatchExpression(FlourParser.MatchExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.HashExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterHashExpression(FlourParser.HashExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.HashExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitHashExpression(FlourParser.HashExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.IsExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIsExpression(FlourParser.IsExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.IsExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIsExpression(FlourParser.IsExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.AnonFnExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAnonFnExpression(FlourParser.AnonFnExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.AnonFnExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAnonFnExpression(FlourParser.AnonFnExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.NumberExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterNumberExpression(FlourParser.NumberExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.NumberExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitNumberExpression(FlourParser.NumberExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.VoidExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterVoidExpression(FlourParser.VoidExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.VoidExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitVoidExpression(FlourParser.VoidExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.IdentifierExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIdentifierExpression(FlourParser.IdentifierExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.IdentifierExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIdentifierExpression(FlourParser.IdentifierExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.NotExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterNotExpression(FlourParser.NotExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.NotExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitNotExpression(FlourParser.NotExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.MutableExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMutableExpression(FlourParser.MutableExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.MutableExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMutableExpression(FlourParser.MutableExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.ExprTypeValExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterExprTypeValExpression(FlourParser.ExprTypeValExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.ExprTypeValExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitExprTypeValExpression(FlourParser.ExprTypeValExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.TupleDotIndexExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTupleDotIndexExpression(FlourParser.TupleDotIndexExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.TupleDotIndexExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTupleDotIndexExpression(FlourParser.TupleDotIndexExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.HexNumberExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterHexNumberExpression(FlourParser.HexNumberExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.HexNumberExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitHexNumberExpression(FlourParser.HexNumberExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.FnRefExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterFnRefExpression(FlourParser.FnRefExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.FnRefExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitFnRefExpression(FlourParser.FnRefExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.TableExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTableExpression(FlourParser.TableExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.TableExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTableExpression(FlourParser.TableExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.CastExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterCastExpression(FlourParser.CastExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.CastExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitCastExpression(FlourParser.CastExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.AndExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAndExpression(FlourParser.AndExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.AndExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAndExpression(FlourParser.AndExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.StringExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStringExpression(FlourParser.StringExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.StringExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStringExpression(FlourParser.StringExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.ExpressionExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterExpressionExpression(FlourParser.ExpressionExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.ExpressionExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitExpressionExpression(FlourParser.ExpressionExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.CompExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterCompExpression(FlourParser.CompExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.CompExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitCompExpression(FlourParser.CompExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.ColonCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterColonCallExpression(FlourParser.ColonCallExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.ColonCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitColonCallExpression(FlourParser.ColonCallExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.TupleExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTupleExpression(FlourParser.TupleExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.TupleExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTupleExpression(FlourParser.TupleExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.CaseExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterCaseExpression(FlourParser.CaseExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.CaseExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitCaseExpression(FlourParser.CaseExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.FunctionCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterFunctionCallExpression(FlourParser.FunctionCallExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.FunctionCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitFunctionCallExpression(FlourParser.FunctionCallExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.MultExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMultExpression(FlourParser.MultExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.MultExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMultExpression(FlourParser.MultExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.SquiggleExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterSquiggleExpression(FlourParser.SquiggleExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.SquiggleExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitSquiggleExpression(FlourParser.SquiggleExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.NameTypeValExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterNameTypeValExpression(FlourParser.NameTypeValExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.NameTypeValExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitNameTypeValExpression(FlourParser.NameTypeValExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.RealExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterRealExpression(FlourParser.RealExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.RealExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitRealExpression(FlourParser.RealExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.IndexExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIndexExpression(FlourParser.IndexExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.IndexExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIndexExpression(FlourParser.IndexExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.IfExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIfExpression(FlourParser.IfExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.IfExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIfExpression(FlourParser.IfExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.ListExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterListExpression(FlourParser.ListExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.ListExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitListExpression(FlourParser.ListExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.LoopExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterLoopExpression(FlourParser.LoopExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.LoopExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitLoopExpression(FlourParser.LoopExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.RegexStringExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterRegexStringExpression(FlourParser.RegexStringExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.RegexStringExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitRegexStringExpression(FlourParser.RegexStringExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.DotIndexExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterDotIndexExpression(FlourParser.DotIndexExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.DotIndexExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitDotIndexExpression(FlourParser.DotIndexExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.MemberCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterMemberCallExpression(FlourParser.MemberCallExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.MemberCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitMemberCallExpression(FlourParser.MemberCallExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.BoolExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterBoolExpression(FlourParser.BoolExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.BoolExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitBoolExpression(FlourParser.BoolExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.DefaultExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterDefaultExpression(FlourParser.DefaultExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.DefaultExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitDefaultExpression(FlourParser.DefaultExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.IntExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIntExpression(FlourParser.IntExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.IntExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIntExpression(FlourParser.IntExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.ImmutableExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterImmutableExpression(FlourParser.ImmutableExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.ImmutableExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitImmutableExpression(FlourParser.ImmutableExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.OrExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterOrExpression(FlourParser.OrExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.OrExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitOrExpression(FlourParser.OrExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.UniqueExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterUniqueExpression(FlourParser.UniqueExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.UniqueExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitUniqueExpression(FlourParser.UniqueExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.UnaryMinusExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterUnaryMinusExpression(FlourParser.UnaryMinusExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.UnaryMinusExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitUnaryMinusExpression(FlourParser.UnaryMinusExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.PowerExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterPowerExpression(FlourParser.PowerExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.PowerExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitPowerExpression(FlourParser.PowerExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.EqExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterEqExpression(FlourParser.EqExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.EqExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitEqExpression(FlourParser.EqExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.BlockExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterBlockExpression(FlourParser.BlockExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.BlockExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitBlockExpression(FlourParser.BlockExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.ExpressionFunctionCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterExpressionFunctionCallExpression(FlourParser.ExpressionFunctionCallExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.ExpressionFunctionCallExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitExpressionFunctionCallExpression(FlourParser.ExpressionFunctionCallExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.AddExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAddExpression(FlourParser.AddExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.AddExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAddExpression(FlourParser.AddExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeMatchExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeMatchExpression(FlourParser.TypeMatchExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeMatchExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeMatchExpression(FlourParser.TypeMatchExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.WithExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterWithExpression(FlourParser.WithExpressionContext ctx);
	/**
	 * Exit a {@link FlourParser.WithExpressionContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitWithExpression(FlourParser.WithExpressionContext ctx);
	/**
	 * Enter a {@link FlourParser.ListLiteralContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterListLiteral(FlourParser.ListLiteralContext ctx);
	/**
	 * Exit a {@link FlourParser.ListLiteralContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitListLiteral(FlourParser.ListLiteralContext ctx);
	/**
	 * Enter a {@link FlourParser.ListCompContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterListComp(FlourParser.ListCompContext ctx);
	/**
	 * Exit a {@link FlourParser.ListCompContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitListComp(FlourParser.ListCompContext ctx);
	/**
	 * Enter a {@link FlourParser.HashLiteralContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterHashLiteral(FlourParser.HashLiteralContext ctx);
	/**
	 * Exit a {@link FlourParser.HashLiteralContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitHashLiteral(FlourParser.HashLiteralContext ctx);
	/**
	 * Enter a {@link FlourParser.TableLiteralContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTableLiteral(FlourParser.TableLiteralContext ctx);
	/**
	 * Exit a {@link FlourParser.TableLiteralContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTableLiteral(FlourParser.TableLiteralContext ctx);
	/**
	 * Enter a {@link FlourParser.TableKvListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTableKvList(FlourParser.TableKvListContext ctx);
	/**
	 * Exit a {@link FlourParser.TableKvListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTableKvList(FlourParser.TableKvListContext ctx);
	/**
	 * Enter a {@link FlourParser.TableKvContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTableKv(FlourParser.TableKvContext ctx);
	/**
	 * Exit a {@link FlourParser.TableKvContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTableKv(FlourParser.TableKvContext ctx);
	/**
	 * Enter a {@link FlourParser.KvListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterKvList(FlourParser.KvListContext ctx);
	/**
	 * Exit a {@link FlourParser.KvListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitKvList(FlourParser.KvListContext ctx);
	/**
	 * Enter a {@link FlourParser.KvPairContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterKvPair(FlourParser.KvPairContext ctx);
	/**
	 * Exit a {@link FlourParser.KvPairContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitKvPair(FlourParser.KvPairContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeName(FlourParser.TypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeName(FlourParser.TypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.ParameterizedTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterParameterizedTypeName(FlourParser.ParameterizedTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.ParameterizedTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitParameterizedTypeName(FlourParser.ParameterizedTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.EnumVariantTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterEnumVariantTypeName(FlourParser.EnumVariantTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.EnumVariantTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitEnumVariantTypeName(FlourParser.EnumVariantTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.HashTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterHashTypeName(FlourParser.HashTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.HashTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitHashTypeName(FlourParser.HashTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.TemplateTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTemplateTypeName(FlourParser.TemplateTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.TemplateTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTemplateTypeName(FlourParser.TemplateTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.SimpleTypeSpecifierContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterSimpleTypeSpecifier(FlourParser.SimpleTypeSpecifierContext ctx);
	/**
	 * Exit a {@link FlourParser.SimpleTypeSpecifierContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitSimpleTypeSpecifier(FlourParser.SimpleTypeSpecifierContext ctx);
	/**
	 * Enter a {@link FlourParser.SimpleTypeSpecifierListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterSimpleTypeSpecifierList(FlourParser.SimpleTypeSpecifierListContext ctx);
	/**
	 * Exit a {@link FlourParser.SimpleTypeSpecifierListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitSimpleTypeSpecifierList(FlourParser.SimpleTypeSpecifierListContext ctx);
	/**
	 * Enter a {@link FlourParser.SimpleTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterSimpleTypeName(FlourParser.SimpleTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.SimpleTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitSimpleTypeName(FlourParser.SimpleTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.NonUnionTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterNonUnionTypeName(FlourParser.NonUnionTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.NonUnionTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitNonUnionTypeName(FlourParser.NonUnionTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.UnionTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterUnionTypeName(FlourParser.UnionTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.UnionTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitUnionTypeName(FlourParser.UnionTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.ParentheticalTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterParentheticalTypeName(FlourParser.ParentheticalTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.ParentheticalTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitParentheticalTypeName(FlourParser.ParentheticalTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.InnerTypeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterInnerType(FlourParser.InnerTypeContext ctx);
	/**
	 * Exit a {@link FlourParser.InnerTypeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitInnerType(FlourParser.InnerTypeContext ctx);
	/**
	 * Enter a {@link FlourParser.FnTypeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterFnType(FlourParser.FnTypeContext ctx);
	/**
	 * Exit a {@link FlourParser.FnTypeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitFnType(FlourParser.FnTypeContext ctx);
	/**
	 * Enter a {@link FlourParser.TupleTypeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTupleType(FlourParser.TupleTypeContext ctx);
	/**
	 * Exit a {@link FlourParser.TupleTypeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTupleType(FlourParser.TupleTypeContext ctx);
	/**
	 * Enter a {@link FlourParser.TypeListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTypeList(FlourParser.TypeListContext ctx);
	/**
	 * Exit a {@link FlourParser.TypeListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTypeList(FlourParser.TypeListContext ctx);
	/**
	 * Enter a {@link FlourParser.PossiblyCovariantTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterPossiblyCovariantTypeName(FlourParser.PossiblyCovariantTypeNameContext ctx);
	/**
	 * Exit a {@link FlourParser.PossiblyCovariantTypeNameContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitPossiblyCovariantTypeName(FlourParser.PossiblyCovariantTypeNameContext ctx);
	/**
	 * Enter a {@link FlourParser.IdListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIdList(FlourParser.IdListContext ctx);
	/**
	 * Exit a {@link FlourParser.IdListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIdList(FlourParser.IdListContext ctx);
	/**
	 * Enter a {@link FlourParser.ParamListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterParamList(FlourParser.ParamListContext ctx);
	/**
	 * Exit a {@link FlourParser.ParamListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitParamList(FlourParser.ParamListContext ctx);
	/**
	 * Enter a {@link FlourParser.ParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterParam(FlourParser.ParamContext ctx);
	/**
	 * Exit a {@link FlourParser.ParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitParam(FlourParser.ParamContext ctx);
	/**
	 * Enter a {@link FlourParser.RestParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterRestParam(FlourParser.RestParamContext ctx);
	/**
	 * Exit a {@link FlourParser.RestParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitRestParam(FlourParser.RestParamContext ctx);
	/**
	 * Enter a {@link FlourParser.ExprListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterExprList(FlourParser.ExprListContext ctx);
	/**
	 * Exit a {@link FlourParser.ExprListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitExprList(FlourParser.ExprListContext ctx);
	/**
	 * Enter a {@link FlourParser.TExprListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterTExprList(FlourParser.TExprListContext ctx);
	/**
	 * Exit a {@link FlourParser.TExprListContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitTExprList(FlourParser.TExprListContext ctx);
	/**
	 * Enter a {@link FlourParser.ExprOrSplatContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterExprOrSplat(FlourParser.ExprOrSplatContext ctx);
	/**
	 * Exit a {@link FlourParser.ExprOrSplatContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitExprOrSplat(FlourParser.ExprOrSplatContext ctx);
	/**
	 * Enter a {@link FlourParser.SplatContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterSplat(FlourParser.SplatContext ctx);
	/**
	 * Exit a {@link FlourParser.SplatContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitSplat(FlourParser.SplatContext ctx);
	/**
	 * Enter a {@link FlourParser.ExprPairContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterExprPair(FlourParser.ExprPairContext ctx);
	/**
	 * Exit a {@link FlourParser.ExprPairContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitExprPair(FlourParser.ExprPairContext ctx);
	/**
	 * Enter a {@link FlourParser.RangeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterRange(FlourParser.RangeContext ctx);
	/**
	 * Exit a {@link FlourParser.RangeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitRange(FlourParser.RangeContext ctx);
	/**
	 * Enter a {@link FlourParser.StatementSetContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStatementSet(FlourParser.StatementSetContext ctx);
	/**
	 * Exit a {@link FlourParser.StatementSetContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStatementSet(FlourParser.StatementSetContext ctx);
	/**
	 * Enter a {@link FlourParser.SimpleStatementSetContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterSimpleStatementSet(FlourParser.SimpleStatementSetContext ctx);
	/**
	 * Exit a {@link FlourParser.SimpleStatementSetContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitSimpleStatementSet(FlourParser.SimpleStatementSetContext ctx);
}
